/*
 * Shows toast messages through one lazily created shared instance whose single Toast field each
 * call either reuses or replaces. Both ToastShow overloads inflate the same custom layout, with
 * white text near the bottom of the screen. getShortToast uses the platform's standard toast on
 * its first call and a bare LinearLayout after that. Every method switches to the application
 * context before building views.
 */
package com.tortetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.cotuo.R;

@SuppressLint("ResourceAsColor")
public class ToastComon {
    /**
     * Created on the first createToastConfig call and then returned by every later call.
     */
    private static ToastComon instance;
    /**
     * Shared by all three methods, so whichever method ran last decides which Toast object the
     * next reusing call changes.
     */
    private Toast toast;

    private ToastComon() {

    }

    public static ToastComon createToastConfig() {
        if (instance == null)
            instance = new ToastComon();
        return instance;
    }

    /**
     * ToastComon.createToastConfig().ToastShow(context, Toast.LENGTH_SHORT, resId);
     * @param context 上下文
     * @param time 显示时间
     * @param resId 要显示的内容
     *             自定义toast API
     *             1)自定义  android.widget.Toast.LENGTH_SHORT(LENGTH_LONG) 2)自定义style *
     */
    public void ToastShow(Context context, int time, int resId) {
        // The shared toast outlives the screen that shows it, so it holds the application's context.
        context = context.getApplicationContext();
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_comment_item, null);
        TextView tvToast = (TextView) toastRoot.findViewById(R.id.text);
        tvToast.setText(context.getResources().getText(resId));
        tvToast.setTextColor(context.getResources().getColor(R.color.white));
        // Unlike the CharSequence overload, this one replaces the shared toast on every call, so a
        // later text or short call reuses this object.
        toast  = new Toast(context);
        // The y offset of 200 lifts the toast above the bottom edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL , 0, 200);
        toast.setDuration(time);
        toast.setView(toastRoot);
        toast.show();
    }

    public void ToastShow(Context context, int time, CharSequence tvString) {
        context = context.getApplicationContext();
        // Reuses any existing Toast, including one made by getShortToast, because the steps below
        // replace its view, gravity and duration.
        if(toast == null) {
            toast = new Toast(context);
        }
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_comment_item, null);
        TextView tvToast = (TextView) toastRoot.findViewById(R.id.text);
        tvToast.setText(tvString);
        tvToast.setTextColor(context.getResources().getColor(R.color.white));
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.setDuration(time);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     *	@param context:上下文
     * 	@param msg:要显示的信息
     * 	显示一个短暂的Toast
     */
    public void getShortToast(Context context, CharSequence msg) {
        context = context.getApplicationContext();
        // The first call gets makeText's standard look. Later calls put an unstyled TextView in a
        // plain LinearLayout, so the toast looks different after the first time.
        if (toast == null) {
            // 得到吐丝的对象
            // 1）上下文 2）显示的内容 3）吐丝的显示时间
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            // 更改吐丝的显示时间
            toast.setDuration(Toast.LENGTH_SHORT);

            LinearLayout layout = new LinearLayout(context);
            // 吐丝展示用的文本
            TextView textView = new TextView(context);
            textView.setText(msg);
            layout.addView(textView);
            toast.setView(layout);
        }
        // 显示吐丝
        toast.show();
    }
}
