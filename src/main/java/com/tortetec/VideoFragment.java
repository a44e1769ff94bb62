/*
 * Drives the live-view screen of a Wi-Fi camera device. From it the user starts and stops
 * recording, picks the recording resolution, takes a still while recording and watches battery,
 * card and Wi-Fi signal icons. onResume registers eventHandler as the NVTKitModel event listener,
 * starts the polling thread, queries card and device status and starts the live-view player on the
 * SurfaceView. Device calls run on worker threads, and their results reach the views through
 * runOnUiThread. The flags isRecording, hasSDCard, ifFULL and cyclicRecordOff are shared by the UI
 * thread, those workers and the blink timer thread. Every method that casts context needs the
 * instance built with the two-argument constructor.
 */
package com.tortetec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.CustomDialog;
import com.tortetec.cotuo.R;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.ClientScanResult;
import com.tortetec.util.CountdownUtils;
import com.tortetec.util.FinishScanListener;
import com.tortetec.util.ParseResult;
import com.tortetec.util.ProfileItem;
import com.tortetec.util.ToastComon;
import com.tortetec.util.Util;
import com.tortetec.util.WifiAPUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.VideoInterface;

/**
 * Implements VideoInterface only through setSize. The activity field, not this fragment, is what
 * gets passed to videoPlayForLiveView.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements VideoInterface {
    public static final String TAG = "VideoFragment";

    /**
     * Set in onAttach only when the constructor's context implements the interface, and cleared in
     * onDetach. Most callers test it for null, but the song toggle and the resolution dialog call
     * it directly.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Handed to every videoPlayForLiveView call together with holder and mSurface.
     */
    private VideoInterface activity;
    private ImageView image_record;
    private RelativeLayout layout_blank;
    private ImageView imageView_battery;
    private ImageView wifiImageView;
    private ImageView ivOpenSong;
    private Button ivRecordImageView;
    private ImageView ivCard;
    private Button button_record;
    private SurfaceView mSurface;
    /**
     * Index into ProfileItem.list_cyclic_rec, read from device status key "2003". It stays 0 until
     * a status reply arrives.
     */
    private int cyclicRecord;
    private CustomDialog dialog;
    /**
     * Only event "1" checks this before starting. It goes false on no card, on card status "3"
     * while cyclic recording is off, and on events -7, -11 and -12.
     */
    private boolean hasSDCard;
    private ProgressDialog pausedialog, psDialog;
    private SurfaceHolder holder;
    private boolean isHeartbeat = false;
    /**
     * Kept at MODE_MOVIE. onResumeTask writes it again before switching the device into that mode.
     */
    private int mode = NVTKitModel.MODE_MOVIE;
    /**
     * Local view of whether the device is recording. It is written by the button worker, the event
     * workers and checkDeviceStatus from key "2016", and read by MyTimerTask on the timer thread.
     */
    private boolean isRecording = false;
    private boolean hidePanel = true;
    private boolean hideEV = true;
    private boolean isProcessing = false;
    /**
     * Lets setLoading show the dialog once per open/close pair; repeated open calls do nothing
     * until a close call resets it.
     */
    private boolean isLoading = false;
    /**
     * Nothing in this class sets it back to false, so once set it blocks the record button for the
     * rest of this instance's life.
     */
    private boolean ifFULL = false;
    private WifiManager wManager;
    private WifiInfo wifiInfo;
    private ImageView mWifiImageView;
    private Chronometer chronometer; //时间控件
    private boolean clickSurface = false;
    private GestureDetector gestureDetector;

    private IntentFilter wifiIntentFilter;
    private Context context;
    private TextView resTextView;
    /**
     * isPorat follows the current orientation. showPorat is the landscape-only toggle for the
     * record button and top panel, flipped by tapping the surface.
     */
    private boolean isPorat = true;
    private boolean showPorat = true;
    /**
     * Mirrors the device value under status key "2007" ("1" is true). clickSing sends the opposite
     * value and flips it after posting the icon change.
     */
    private boolean isOpen = false;
    /**
     * Filled from qryDeviceRecSizeList. Only the info list is copied, into MyApp.movieList, which
     * supplies both the resolution dialog and the label for status key "2002".
     */
    private ArrayList<String> movie_res_indexList;
    private ArrayList<String> movie_res_infoList;
    private RelativeLayout movie_topPanel; //提示框，含分辨率和分钟数
    private String timeString; //字符串时间
    private String CyclicTime; //循环录像
    public onListener oListener;

    /**
     * True when the cyclic-recording entry picked by cyclicRecord reads "OFF". Only then does card
     * status "3" mark the card as full.
     */
    private boolean cyclicRecordOff;  //判断录影时间
    private ToastComon mToastComon;

    private JungleBean jungleBean;

    //自定义中间拍照键
    private RelativeLayout showVideoLayout;
    private RelativeLayout showPhotoLayout;
    private String cardStatus;

    /**
     * A new instance is made in each onCreateView. It is started with the device's maximum
     * recording seconds when recording begins and stopped on every stop path.
     */
    private CountdownUtils countdownUtils;//录像时间
    private TextView recordTime;
    private TextView maxRecordTimeTextView;

    /**
     * Kept as a field so the UI-thread runnable in checkDeviceStatus can read key "2016" after the
     * worker has queried it.
     */
    private Map deviceStatusMap;
    private String time;
    /**
     * Written on a worker thread and read inside a posted runnable, which is why these are fields
     * and not locals.
     */
    private String ack_battery;
    private String max_rec_time;
    private String free_capture_num;
    /**
     * Last signal level read by mHandler, in dBm as WifiInfo.getRssi returns it.
     */
    private int rssi;
    /**
     * Daemon timer that blinks the record dot. It is replaced on each resume path that starts the
     * player and cancelled in onPause.
     */
    Timer blinkTimer;

    /**
     * Leaves activity and context null. Any later cast of context then fails, and onAttach cannot
     * find a listener.
     */
    public VideoFragment() {
    }

    /**
     * context must be the hosting Activity, because it is cast to Activity for toasts, dialogs,
     * runOnUiThread and the window metrics.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(VideoInterface activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * The worker threads test mListener for null before most calls, so they see this and skip the
     * host notification after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The player's handler for every videoPlayForLiveView call. Its switch has no cases, so
     * messages it receives cause no action here.
     */
    @SuppressLint("HandlerLeak")
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Receives device events after NVTKitModel.setWifiEventListener registers it, and dispatches
     * on the text of msg.obj. Texts with "&" are split and field 0 "5" taps the record button.
     * "SocketHBModel" with "on", or exact "6", "3", "7", "-1001" or "-1002", shows the
     * back-to-Wi-Fi dialog. "1" toggles recording, "2" stops it, "8" reloads the live-view links,
     * and "-11", "-12" and "-7" stop recording because the card is full. Other texts are ignored.
     */
    @SuppressLint({"HandlerLeak", "NewApi"})
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message must carry a non-null obj. The text is matched as a whole string below,
            // except for the "&", "qwer" and "SocketHBModel" tests.
            final String info = msg.obj.toString();
            Log.e("信息是", info);

            // The tests run in this order, so a text holding "&" takes the split branch whatever
            // else it contains.
            if (Util.isContainExactWord(info, "&")) {
                String[] cmd = info.split("&");
                switch (cmd[0]) {
                    case "5":
                        // Runs the record button's own listener, including the ifFULL check and
                        // its start/stop toggle, exactly as a tap would.
                        button_record.callOnClick();
                        break;
                }
            } else if (Util.isContainExactWord(info, "qwer")) {
                // 不处理
            } else if (Util.isContainExactWord(info, "SocketHBModel")) {
                if (Util.isContainExactWord(info, "on")) {
                    backWifi();
                } else if (Util.isContainExactWord(info, "off")) {
                    setLoading(false);
                }
            } else if (info.equals("6")) {
                backWifi();
            } else if (info.equals("1")) // 開始錄影
            {
                // Unlike the button, this path checks hasSDCard instead of ifFULL. So after events
                // -11 and -12 it refuses to start, while the button still tries.
                if (!hasSDCard) {
                    Toast.makeText((Activity) context, R.string.toast_no_sdcard, Toast.LENGTH_SHORT).show();
                } else {
                    // Every exit of the worker below ends with setLoading(false): the early
                    // returns call it directly, and the success and exception paths reach the call
                    // after the try.
                    setLoading(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The same event starts when idle and stops when recording,
                                // decided by the local isRecording.
                                if (!isRecording) {
                                    String result = NVTKitModel.recordStart();
                                    String maxRecSec = NVTKitModel.qryMaxRecSec();
                                    // The reply is parsed with Long.parseLong. A non-numeric reply
                                    // throws into the empty catch, which skips the state change
                                    // but still closes the dialog and restarts the player.
                                    if (maxRecSec != null)
                                        countdownUtils.show(Long.parseLong(maxRecSec), maxRecordTimeTextView); //最大时间
                                    // A null reply from recordStart means no start. isRecording
                                    // stays false and the player is not restarted.
                                    if (result == null) {
                                        setLoading(false);
                                        return;
                                    }
                                    isRecording = true;
                                    if (mListener != null) {
                                        mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, true));
                                    }

                                    // setRecordUI posts to the UI thread, so calling it from this
                                    // worker is allowed.
                                    setRecordUI();
                                } else {
                                    String result = NVTKitModel.recordStop();
                                    countdownUtils.stopRun();

                                    if (result == null) {
                                        setLoading(false);
                                        return;
                                    }
                                    isRecording = false;
                                    if (mListener != null) {
                                        mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, false));
                                    }
                                    // checkDeviceStatus queries the device again and posts its own
                                    // update of isRecording from key "2016". That can override the
                                    // value set just above.
                                    if (!checkDeviceStatus()) {
                                        setLoading(false);
                                        return;
                                    }
                                    setRecordUI();
                                }
                            } catch (Exception e) {
                            }
                            setLoading(false);
                            try {
                                // The player is restarted after each toggle. Here it is called
                                // from the worker, while event "8" posts it to the UI thread.
                                NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                                        mSurface);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else if (info.equals("2")) // 錄影停止
            {
                // Stops without checking isRecording and without first showing the loading dialog.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String result = NVTKitModel.recordStop();
                            countdownUtils.stopRun();

                            if (result == null) {
                                setLoading(false);
                                return;
                            }
                            isRecording = false;
                            if (mListener != null) {
                                mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, false));
                            }
                            if (!checkDeviceStatus()) {
                                setLoading(false);
                                return;
                            }
                            setRecordUI();
                        } catch (Exception e) {
                        }
                        try {
                            NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                                    mSurface);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (info.equals("-9")) {
                // 不处理
            } else if (info.equals("3")) {
                backWifi();
            } else if (info.equals("7")) {
                backWifi();
            } else if (info.equals("-1001")) {
                backWifi();
            } else if (info.equals("-1002")) {
                backWifi();
            } else if (info.equals("8")) {
                // Refetches the live-view links. Only when MovieLiveViewLink is present are both
                // links copied into Util's static fields. The player is restarted on the UI thread
                // either way, with whatever links Util then holds.
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Map map = null;
                        try {
                            map = NVTKitModel.get_liveView_FMT();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (map == null || map.get("MovieLiveViewLink") == null) {
                            // 没有取到预览地址
                        } else {
                            Util.movie_url = map.get("MovieLiveViewLink").toString();
                            Util.photo_url = map.get("PhotoLiveViewLink").toString();
                        }
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder, mSurface);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });
                t.start();
            } else if (info.equals("-11")) {
                // Events -11 and -12 clear hasSDCard but not ifFULL, so the record button still
                // attempts a start afterwards. Event -7 sets both.
                Toast.makeText((Activity) context, R.string.toast_card_full, Toast.LENGTH_SHORT).show();
                hasSDCard = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The stop reply decides the rest. A null reply only closes the loading
                        // dialog and leaves isRecording and the player as they were.
                        String result = NVTKitModel.recordStop();
                        try {
                            countdownUtils.stopRun();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same stop sequence as event "2", except that the player restarts only
                        // after a non-null stop reply and a true checkDeviceStatus.
                        if (result == null) {
                            setLoading(false);
                        } else {
                            isRecording = false;
                            if (mListener != null) {
                                mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, false));
                            }
                            if (!checkDeviceStatus()) {
                                setLoading(false);
                                return;
                            }
                            setRecordUI();
                            try {
                                NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                                        mSurface);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }).start();
            } else if (info.equals("-12")) {
                Toast.makeText((Activity) context, R.string.toast_card_full, Toast.LENGTH_SHORT).show();
                hasSDCard = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = NVTKitModel.recordStop();
                        try {
                            countdownUtils.stopRun();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            setLoading(false);
                        } else {
                            isRecording = false;
                            if (mListener != null) {
                                mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, false));
                            }
                            if (!checkDeviceStatus()) {
                                setLoading(false);
                                return;
                            }
                            setRecordUI();
                            try {
                                NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                                        mSurface);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }).start();
            } else if (info.equals("-7")) {
                // The only event that sets ifFULL, which makes every later button tap show the
                // card-full toast instead of recording.
                Toast.makeText((Activity) context, R.string.toast_card_full, Toast.LENGTH_SHORT).show();
                ifFULL = true;
                hasSDCard = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = NVTKitModel.recordStop();
                        try {
                            countdownUtils.stopRun();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            setLoading(false);
                        } else {
                            isRecording = false;
                            if (mListener != null) {
                                mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, false));
                            }
                            if (!checkDeviceStatus()) {
                                setLoading(false);
                                return;
                            }
                            setRecordUI();
                            try {
                                NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                                        mSurface);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }).start();
            }
        }
    };


    private List<HashMap<String, String>> sizeList = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> fpsList = new ArrayList<HashMap<String, String>>();
    private Map<String, String> sizeMap = new HashMap<String, String>();
    private Map<String, String> fpsMap = new HashMap<String, String>();
    private List<String> secList = new ArrayList<String>();


    /**
     * psDialog is built once and reused. Later calls only show it again, so its message stays the
     * one set by whichever of backWifi or showConnectFailDialog created it first. It is non-cancelable, so OK is
     * the only way out, and OK leads to ConnectionActivity.
     */
    private void backWifi() {
        try {
            if (psDialog == null) {
                psDialog = new ProgressDialog((Activity) context);
                psDialog.setMessage(getString(R.string.toast_back_introduce));
                psDialog.setCancelable(false);
                psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // toWifi already finishes the host activity after starting
                                // ConnectionActivity, so the finish call after it is a second
                                // request on the same activity.
                                toWifi();
                                ((Activity) context).finish();
                            }
                        });
                psDialog.show();
            } else if (!psDialog.isShowing())
                psDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from backWifi only in the message used when it is the first to build psDialog. Its
     * only caller is setProcessing(true).
     */
    private void showConnectFailDialog() {
        try {
            if (psDialog == null) {
                psDialog = new ProgressDialog((Activity) context);
                psDialog.setMessage(getString(R.string.toast_wifi_connect_fail));
                psDialog.setCancelable(false);
                psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                toWifi();
                                ((Activity) context).finish();
                            }
                        });
                psDialog.show();
            } else if (!psDialog.isShowing())
                psDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fragment's startActivity, so the fragment must still be attached when the OK button
     * runs this.
     */
    private void toWifi() {
        Intent intent = new Intent();
        intent.setClass((Activity) context, ConnectionActivity.class);
        startActivity(intent);
        ((Activity) context).finish();
    }

    private View view;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is inflated on each call, and every view field is looked up again from it in
        // initViews.
        view = inflater.inflate(R.layout.activity_photo, container, false);

        mToastComon=ToastComon.createToastConfig();

        // Replaced with each new view, so a countdown started on an old instance is not stopped
        // through this field.
        countdownUtils = new CountdownUtils();


        // Must run before onResume, which shows mSurface and button_record and sets click
        // listeners on the views found here.
        initViews(view); // 初始化
        jungleBean = new JungleBean();


        return view;
    }

    private void initViews(View view) {
        // wifiImageView and mWifiImageView both come from R.id.wifi and so point to the same view.
        // mHandler draws through wifiImageView.
        wifiImageView = (ImageView) view.findViewById(R.id.wifi);

        layout_blank = (RelativeLayout) view.findViewById(R.id.layout_blank);

        image_record = (ImageView) view.findViewById(R.id.image_onRecord);
        resTextView = (TextView) view.findViewById(R.id.textView_top_resolution);
        maxRecordTimeTextView = (TextView) view.findViewById(R.id.textView_top_max_record_time);
        imageView_battery = (ImageView) view.findViewById(R.id.imageView_battery);
        mWifiImageView = (ImageView) view.findViewById(R.id.wifi);

        wifiIntentFilter = new IntentFilter();

        wifiIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

        ivOpenSong = (ImageView) view.findViewById(R.id.open_song);
        movie_topPanel = (RelativeLayout) view.findViewById(R.id.layout_top);
        recordTime = (TextView) view.findViewById(R.id.tt);
        button_record = (Button) view.findViewById(R.id.button_record);
        chronometer = (Chronometer) view.findViewById(R.id.timer);//计时器控件
        // The tick listener resets the displayed time at each cyclic-recording segment boundary.
        chronometer.setOnChronometerTickListener(new OnChronometerTickListenerImpl());

        ivRecordImageView = (Button) view.findViewById(R.id.iv_recording_photo); //录制时拍照按钮
        ivCard = (ImageView) view.findViewById(R.id.sdcard);//sd卡
        mSurface = (SurfaceView) view.findViewById(R.id.surface);
        // This holder is the one passed to every videoPlayForLiveView call.
        holder = mSurface.getHolder();


        // Taps only act in landscape. They hide or show the record button and top panel, and post
        // the string "noShow" or "show" on EventBus so other subscribers can match.
        mSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPorat) { // 横屏时点击切换上下栏的显示
                    if (showPorat) {
                        showPorat = false;
                        button_record.setVisibility(View.GONE);
                        movie_topPanel.setVisibility(View.GONE);
                        EventBus.getDefault().post("noShow");

                    } else {
                        showPorat = true;
                        button_record.setVisibility(View.VISIBLE);
                        movie_topPanel.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post("show");

                    }
                }
            }
        });

        DisplayMetrics dm = new DisplayMetrics();


        // Sizes the surface to 16:9 for the starting orientation. For example, a portrait width of
        // 1080 px gives a height of 1080*9/16 = 607 px after integer division, and a landscape
        // height of 1080 px gives a width of 1080*16/9 = 1920 px.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPorat = true;
            EventBus.getDefault().post("show");
            button_record.setVisibility(View.VISIBLE);
            movie_topPanel.setVisibility(View.VISIBLE);
            try {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
                lp.width = screenWidth;
                lp.height = screenWidth * 9 / 16;
                mSurface.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPorat = false;
            try {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeigh = dm.heightPixels;
                ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
                lp.width = screenHeigh * 16 / 9;
                lp.height = screenHeigh;
                mSurface.setLayoutParams(lp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the cyclic-recording label at cyclicRecord. Before any status reply that is the
     * entry at index 0.
     */
    public String getCyclicTime() {
        return ProfileItem.list_cyclic_rec.get(cyclicRecord);
    }

    /**
     * Same key "2003" handling as getRec, but it compares against the localized add_set_close
     * string rather than "OFF", and writes the fields from the worker thread. If the status query
     * fails, iter stays null and the loop's exception is swallowed, leaving the fields unchanged.
     */
    private void setDeviceStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ParseResult result = NVTKitModel.qryDeviceRecSizeList();
                    movie_res_indexList = result.getRecIndexList();
                    movie_res_infoList = result.getRecInfoList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map statusMap = null;
                Iterator iter = null;
                try {
                    statusMap = NVTKitModel.qryDeviceStatus();
                    iter = statusMap.entrySet().iterator();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        switch (key) {
                            case "2003":
                                cyclicRecord = Integer.valueOf(val);
                                CyclicTime = ProfileItem.list_cyclic_rec.get(cyclicRecord);
                                if (getString(R.string.add_set_close).equals(CyclicTime)) {
                                    cyclicRecordOff = true;
                                } else {
                                    cyclicRecordOff = false;
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }


    //开始计时
    public void startChronometer(Chronometer chronometer) {
        // The hour prefix is computed right after the base is set to now. The difference is 0 ms,
        // so 0/1000/60 = 0 and the format becomes "00:%s" in front of the chronometer's own
        // minutes and seconds.
        chronometer.setBase(SystemClock.elapsedRealtime());
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
        chronometer.setFormat("0" + hour + ":%s");
        chronometer.start();
    }

    //停止计时
    public void stopChronometer(Chronometer chronometer) {
        // Stopping freezes the shown time. setRecordUI hides the chronometer in the same step.
        chronometer.stop();
    }


    @Override
    public void onResume() {
        super.onResume();

        // setLoading needs this dialog, so it must be created before the setLoading(true) below. A
        // new dialog per resume relies on onPause's setLoading(false) having reset isLoading.
        dialog = new CustomDialog(getActivity());
        // Needed by onResumeTask and checkDeviceStatus, which both read the phone's hotspot state
        // from it.
        mWifiAPUtil = new WifiAPUtil((Activity) context);
        MyApp.page = 0;

        NVTKitModel.setWifiEventListener(eventHandler);
        setLoading(true);

        // onPause hid the surface and the record button, so they are shown again here before the
        // player restarts.
        mSurface.setVisibility(View.VISIBLE);
        mSurface.setZOrderMediaOverlay(true);
        button_record.setVisibility(View.VISIBLE);


        // TvThread only posts a tick each second. The Wi-Fi icon update itself runs in mHandler.
        // The one from the previous resume is ended first; onPause ends this one.
        if (tv != null) {
            tv.interrupt();
        }
        tv = new TvThread(); //wifi状态信息
        tv.start();

        // The card check reads cyclicRecordOff, which getRec sets later and asynchronously. Until then
        // cyclicRecordOff keeps its previous value, false on the first resume.
        checkSDcardStaus(); //检查SD卡状态

        // Each call below runs on every resume. The click setters replace the previous listeners,
        // and the query methods start new worker threads each time.
        onResumeTask();
        buttonRecordClick();
        getRec();
        initTop();


        picOnRecord();//录制时拍照点击事件

        clickSing();

    }

    /**
     * Toggles the device setting that status key "2007" reports, by sending the custom command
     * with par=0 or par=1 to the device IP. The reply is not checked, and the icon, host
     * notification and isOpen follow the request, not the device.
     */
    private void clickSing() {
        ivOpenSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOpen) {
                            NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2007&par=0");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivOpenSong.setImageResource(R.mipmap.close_song);
                                    // Interaction type 2 carries "0" or "1", the same value just
                                    // sent as par.
                                    mListener.onFragmentInteraction(new Interaction(2, "0"));

                                }
                            });

                            isOpen = false;
                        } else {
                            NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2007&par=1");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivOpenSong.setImageResource(R.mipmap.open_song);
                                    mListener.onFragmentInteraction(new Interaction(2, "1"));

                                }
                            });

                            isOpen = true;
                        }
                    }
                }).start();
            }
        });


    }


    /**
     * Loads the resolution labels into MyApp.movieList only when that static list is empty, so
     * they are fetched once per app process. After one second it reads the device status and
     * applies keys "2003", "2002" and "2007" on the UI thread.
     */
    public void getRec() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ParseResult result = NVTKitModel.qryDeviceRecSizeList();
                    movie_res_indexList = result.getRecIndexList();
                    movie_res_infoList = result.getRecInfoList();
                    if (result != null && movie_res_infoList != null) {
                        if (MyApp.movieList.size() == 0) {
                            MyApp.movieList.addAll(movie_res_infoList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // After the one-second wait, qryDeviceStatus is retried with no pause until it
                    // returns a map. The thread keeps running for as long as the replies stay
                    // null.
                    Thread.sleep(1000);
                    Map<String, String> statusMap = NVTKitModel.qryDeviceStatus();
                    while (statusMap == null) {
                        statusMap = NVTKitModel.qryDeviceStatus();
                    }
                    Log.e("录像界面的状态值", statusMap.toString());
                    final Set<String> keySet = statusMap.keySet();
                    Iterator<String> it = keySet.iterator();
                    while (it.hasNext()) {
                        final String key = it.next();
                        final String value = statusMap.get(key);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (key) {
                                    case "2003":
                                        try {
                                            cyclicRecord = Integer.valueOf(value);
                                            CyclicTime = ProfileItem.list_cyclic_rec.get(cyclicRecord);
                                            Log.e("循环录像", CyclicTime);
                                            // "OFF" sets cyclicRecordOff, which is what lets card status
                                            // "3" block recording in checkSDcardStaus and
                                            // checkDeviceStatus.
                                            if ("OFF".equals(CyclicTime)) {
                                                cyclicRecordOff = true;
                                            } else {
                                                cyclicRecordOff = false;
                                            }
                                        } catch (Exception e) {
                                        }
                                        break;
                                    case "2002": // 录影分辨率
                                        try {
                                            // The "2002" value is an index into MyApp.movieList. A
                                            // non-number or an index past the end is swallowed and
                                            // leaves the label unchanged.
                                            resTextView.setText(MyApp.movieList.get(Integer.valueOf(value)));
                                        } catch (Exception e) {
                                        }
                                        break;
                                    case "2007":
                                        // Only "0" and "1" change the icon and isOpen. Any other
                                        // value leaves both as they were.
                                        if ("0".equals(value)) {
                                            ivOpenSong.setImageResource(R.mipmap.close_song);
                                            isOpen = false;

                                        }
                                        if ("1".equals(value)) {
                                            ivOpenSong.setImageResource(R.mipmap.open_song);
                                            isOpen = true;

                                        }
                                        break;
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }


    /**
     * Card codes: "0" hides the card icon and makes the record button unclickable, "1" reverses
     * that, and "3" keeps the icon but blocks recording only when cyclicRecordOff is true. Other values
     * change nothing.
     */
    private void checkSDcardStaus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cardStatus = NVTKitModel.qryCardStatus();
                } catch (Exception e) {

                }
                // The field is tested again on the UI thread because checkDeviceStatus also writes
                // cardStatus and may replace it before the runnable runs.
                if (cardStatus != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (cardStatus != null) {
                                switch (cardStatus) {
                                    case "0": // 無卡
                                        ivCard.setVisibility(View.GONE);
                                        button_record.setClickable(false);
                                        Toast.makeText((Activity) context, R.string.toast_no_sdcard, Toast.LENGTH_LONG).show();
                                        hasSDCard = false;
                                        break;
                                    case "3": // SD卡滿
                                        ivCard.setVisibility(View.VISIBLE);
                                        if (cyclicRecordOff) {
                                            ifFULL = true;
                                            hasSDCard = false;
                                        }
                                        break;
                                    case "1":
                                        ivCard.setVisibility(View.VISIBLE);
                                        button_record.setClickable(true);
                                        hasSDCard = true;
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on a worker thread started by the resolution dialog. It sets the size index on the
     * device, then reads the new maximum recording time and shows it as HH:MM:SS. For example,
     * 3725 s gives 3725/3600 = 1, (3725/60)%60 = 62%60 = 2 and 3725%60 = 5, which shows as
     * "01:02:05".
     */
    public void getRelotionMax(int which) {
        try {
            NVTKitModel.setMovieRecordSize(String.valueOf(which));
            String maxRecSec = NVTKitModel.qryMaxRecSec();
            // The loading dialog is closed before the label and player updates are posted.
            setLoading(false);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MyApp.movieList != null) {
                        resTextView.setText(MyApp.movieList.get(which));
                    }
                    if (maxRecSec != null) {
                        int sec = Integer.valueOf(maxRecSec);
                        maxRecordTimeTextView.setText(String.format("%02d",sec / 3600) + ":" +
                                String.format("%02d",(sec / 60) % 60) + ":" + String.format("%02d",(sec % 60)));
                    }
                    NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                            mSurface);
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Tapping the top panel opens a list of MyApp.movieList. A pick shows the loading dialog,
     * applies the size on a worker thread and tells the host the chosen label. Starting a
     * recording makes the panel unclickable, and a stop makes it clickable again.
     */
    private void initTop() {
        movie_topPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    ArrayAdapter resolutionAdapter = new ArrayAdapter((Activity) context,
                            R.layout.simple, MyApp.movieList);
                    View mTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_title,
                            null);
                    ((TextView) mTitleView.findViewById(R.id.custom_title)).setText(R.string.set_reslution);
                    new AlertDialog.Builder((Activity) context).setCustomTitle(mTitleView).setAdapter(resolutionAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            setLoading(true);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getRelotionMax(which);
                                }
                            }).start();
                            mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_RESULION, MyApp.movieList.get(which)));
                            dialog.dismiss();
                        }
                    }).create().show();
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Repeats the 16:9 sizing from initViews for the new orientation. showPorat is not reset here,
     * so the first landscape tap after a rotation acts on its last value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPorat = true;
            EventBus.getDefault().post("show");
            button_record.setVisibility(View.VISIBLE);
            movie_topPanel.setVisibility(View.VISIBLE);
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenWidth * 9 / 16;
            mSurface.setLayoutParams(lp);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPorat = false;
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeigh = dm.heightPixels;
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = screenHeigh * 16 / 9;
            lp.height = screenHeigh;
            mSurface.setLayoutParams(lp);

        }
    }

    private WifiAPUtil mWifiAPUtil;

    /**
     * Chooses the connect path by the phone's hotspot state. If the hotspot is off, the device is
     * used directly. If it is on, the device is looked up by the MAC saved earlier. Any other
     * state starts neither path, and only setRecordUI runs.
     */
    private void onResumeTask() {

        hidePanel = true;

        if (mWifiAPUtil.getWifiApState().equals(WifiAPUtil.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
            NVTKitModel.setWifiEventListener(eventHandler);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Constructed only for what its constructor does; the instance itself is not
                    // kept.
                    new ProfileItem();
                    mode = NVTKitModel.MODE_MOVIE;
                    try {
                        NVTKitModel.changeMode(NVTKitModel.MODE_MOVIE);
                        // The player is started 500 ms after changeMode returns, on the UI thread,
                        // and the loading dialog closes with it.
                        Thread.sleep(500);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                                        mSurface);
                                setLoading(false);
                            }
                        });
                        // Timer(true) is a daemon timer. MyTimerTask first runs after 1000 ms and
                        // then every 1000 ms to blink the record dot. It replaces the one before,
                        // and onPause cancels it.
                        if (blinkTimer != null) {
                            blinkTimer.cancel();
                        }
                        blinkTimer = new Timer(true);
                        blinkTimer.schedule(new MyTimerTask(), 1000, 1000);
                    } catch (Exception e) {

                    }
                    // Run for its side effects on the battery, card and recording-state views. Its
                    // result changes nothing here.
                    if (!checkDeviceStatus()) {
                    }
                }
            });
            t.start();
        } else if (mWifiAPUtil.getWifiApState().equals(WifiAPUtil.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
            // device_mac is written by checkDeviceStatus when the hotspot is off. On a first run
            // with the hotspot on, nothing is saved yet and the back-to-Wi-Fi dialog appears.
            SharedPreferences settings = ((Activity) context).getSharedPreferences("device_info", Context.MODE_PRIVATE);

            String mac = settings.getString("device_mac", null);

            if (mac == null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backWifi();
                    }
                });
            } else {
                mWifiAPUtil.checkDeviceConnect(mac, true, new FinishScanListener() {
                    @Override
                    public void onFinishScan(ArrayList<ClientScanResult> clients) {

                    }

                    @Override
                    public void onDeviceConnect(final String device_ip) {
                        try {
                            // The IP is stored before the null check, so a null result is also
                            // passed to setDeciceIP. The surrounding catch absorbs any exception
                            // from that.
                            Util.setDeciceIP(device_ip);
                        } catch (Exception e) {

                        }
                        if (device_ip == null) {
                            Log.e("VideoFragment", "device_ip == null");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    backWifi();
                                }
                            });
                        } else {
                            try {
                                Util.setDeciceIP(device_ip);

                                NVTKitModel.setWifiEventListener(eventHandler);
                            } catch (Exception e) {

                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setLoading(true);
                                        new ProfileItem();
                                        // This path checks the device before changeMode, the
                                        // reverse of the hotspot-off path, and starts the player
                                        // only when changeMode returns non-null.
                                        if (checkDeviceStatus()) {
                                            String result = NVTKitModel.changeMode(NVTKitModel.MODE_MOVIE);
                                            if (result == null) {
                                                Log.e("VideoFragment", "mode_change fail");
                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        NVTKitModel.videoPlayForLiveView((Activity) context, activity,
                                                                videoHandler, holder, mSurface);
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                    setLoading(false);
                                }

                            }).start();

                            // The blink timer starts as soon as the device answers, without
                            // waiting for the worker above.
                            if (blinkTimer != null) {
                                blinkTimer.cancel();
                            }
                            blinkTimer = new Timer(true);
                            blinkTimer.schedule(new MyTimerTask(), 1000, 1000);
                        }
                    }
                });
            }
        }
        // Runs at once with the current isRecording. The asynchronous status queries correct the
        // UI later.
        setRecordUI();
    }

    /**
     * Stops what the resume paths started that would keep running: the Wi-Fi poll thread and the
     * blink timer. A cancelled java.util.Timer cannot be reused, so the resume paths always build
     * a new one.
     */
    @Override
    public void onPause() {
        super.onPause();

        setLoading(false);
        if (pausedialog != null)
            pausedialog.dismiss();
        if (psDialog != null)
            psDialog.dismiss();
        // Hiding the surface takes the live view off screen until onResume makes it visible and
        // restarts the player.
        if (mSurface != null)
            mSurface.setVisibility(View.GONE);
        if (button_record != null)
            button_record.setVisibility(View.GONE);
        if (tv != null)
            tv.interrupt();
        if (blinkTimer != null)
            blinkTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pausedialog != null)
            pausedialog.dismiss();
        if (psDialog != null)
            psDialog.dismiss();
    }


    /**
     * Tests the context field from the constructor, not the activity argument. When that field is
     * null or does not implement the listener, the thrown RuntimeException is swallowed, mListener
     * stays null and the fragment still attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception e) {

        }
    }


    public interface onListener {
        void is(boolean value);
    }


    /**
     * Only stores the callback in oListener.
     */
    public void setOnListener(onListener aListener) {
        this.oListener = aListener;
    }

    /**
     * VideoInterface callback that sets an exact pixel size for the surface. It replaces the 16:9
     * size from initViews or onConfigurationChanged until the next rotation recomputes it.
     */
    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
        Log.e("aaaaaa", "进来了");
    }

    /**
     * Every caller in this class runs it on a worker thread, and its view updates are posted
     * through runOnUiThread. It returns false only when qryDeviceStatus gives null. An init
     * failure still returns true after the host is sent to ConnectionActivity.
     */
    public boolean checkDeviceStatus() {
        //返回状态值 是异常还是正常
        boolean flag = true;
        String ack_heartbeat = "1";
        try {
            // Switches the device to movie mode before any query. Only a NullPointerException is
            // absorbed here; other exceptions reach the caller.
            NVTKitModel.changeMode(NVTKitModel.MODE_MOVIE);
        } catch (NullPointerException e) {

        }
        if (ack_heartbeat == null) {
            Log.e("VideoFragment", "heartbeat no response");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ConnectionActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            flag = false;
        } else {
            // Cleared first, so the queries below run only when the init state is not 2 or 3.
            isHeartbeat = false;
            // Both init failures close the loading dialog, open ConnectionActivity and finish the
            // host, using getActivity, so the fragment must still be attached when the runnable
            // runs.
            if (NVTKitModel.getInitState() == NVTKitModel.INIT_FAIL_BAD_COMMAND) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ConnectionActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            } else if (NVTKitModel.getInitState() == NVTKitModel.INIT_FAIL_UNKNOWN_DEVICE) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ConnectionActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            } else {
                isHeartbeat = true;
                // The MAC is saved only while the phone's hotspot is off. The hotspot-on path of
                // onResumeTask later reads it to find the device.
                if (mWifiAPUtil.getWifiApState().equals(WifiAPUtil.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
                    SharedPreferences settings = ((Activity) context).getSharedPreferences("device_info",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("device_mac", mWifiAPUtil.getDeviceMac());
                    editor.commit();
                }
            }

            if (isHeartbeat) {
                try {
                    ack_battery = NVTKitModel.qryBatteryStatus();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ack_battery != null) {
                                // Value to drawable: "0" and "1" both give battery_75, "2" gives
                                // battery_half, "3" battery_zero, "4" battery_25 and "5"
                                // battery_charging. Any other value, or null, leaves the icon
                                // unchanged.
                                switch (ack_battery) {
                                    case "0":
                                        imageView_battery.setBackgroundResource(R.mipmap.battery_75);
                                        break;
                                    case "1":
                                        imageView_battery.setBackgroundResource(R.mipmap.battery_75);
                                        break;
                                    case "2":
                                        imageView_battery.setBackgroundResource(R.mipmap.battery_half);
                                        break;
                                    case "3":
                                        imageView_battery.setBackgroundResource(R.mipmap.battery_zero);
                                        break;
                                    case "4":
                                        imageView_battery.setBackgroundResource(R.mipmap.battery_25);
                                        break;
                                    case "5":
                                        imageView_battery.setBackgroundResource(R.mipmap.battery_charging);
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
                try {
                    // Same card handling as checkSDcardStaus, but with a short no-card toast. It
                    // writes the same shared cardStatus field.
                    cardStatus = NVTKitModel.qryCardStatus();
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (cardStatus != null) {
                                switch (cardStatus) {
                                    case "0": // 無卡
                                        ivCard.setVisibility(View.GONE);
                                        button_record.setClickable(false);
                                        Toast.makeText((Activity) context, R.string.toast_no_sdcard, Toast.LENGTH_SHORT)
                                                .show();
                                        hasSDCard = false;
                                        break;
                                    case "3": // SD卡滿
                                        ivCard.setVisibility(View.VISIBLE);
                                        if (cyclicRecordOff) {
                                            ifFULL = true;
                                            hasSDCard = false;
                                        }
                                        break;
                                    case "1":
                                        ivCard.setVisibility(View.VISIBLE);
                                        button_record.setClickable(true);
                                        hasSDCard = true;
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }

                try {
                    // A null map ends the method with false before the recording state and the
                    // maximum time are refreshed. The battery and card runnables are already
                    // posted by then.
                    deviceStatusMap = NVTKitModel.qryDeviceStatus();
                    if (deviceStatusMap == null) {
                        return false;
                    }
                    Iterator iter = deviceStatusMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (key.equals("2002") && mode == NVTKitModel.MODE_MOVIE) { //分辨率
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    max_rec_time = NVTKitModel.qryMaxRecSec();
                    free_capture_num = NVTKitModel.qryMaxPhotoNum();
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The device's key "2016" overrides the local toggle. Any value other
                            // than "1", including a missing key, counts as not recording, and the
                            // host is notified either way.
                            if (deviceStatusMap != null && "1".equals(deviceStatusMap.get("2016"))) { //判断录像状态是否为打开
                                isRecording = true;
                                if (mListener != null) {
                                    mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, true));
                                }
                            } else {
                                isRecording = false;
                                if (mListener != null) {
                                    mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, false));
                                }
                            }

                            setRecordUI();

                            if (max_rec_time != null) {
                                // Same HH:MM:SS formatting as getRelotionMax. For example, 59 s
                                // shows as "00:00:59".
                                int sec = Integer.valueOf(max_rec_time);
                                maxRecordTimeTextView.setText(String.format("%02d",sec / 3600) + ":" +
                                        String.format("%02d",(sec / 60) % 60) + ":" + String.format("%02d",(sec % 60)));
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * The photo button appears only while recording. A tap triggers the raw encode and takes the
     * still only when that returns non-null. The toast and the hiding of layout_blank run whatever
     * the outcome.
     */
    private void picOnRecord() {

        ivRecordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {

                            String result = NVTKitModel.movie_rec_trigger_rawenc();
                            if (result != null) {
                                NVTKitModel.takePicOnrecord();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                layout_blank.setVisibility(View.GONE);
                                mToastComon.ToastShow((Activity)context,Toast.LENGTH_SHORT,R.string.toast_cut_photo);
                            }
                        });
                    }
                }).start();
            }
        });

    }


    /**
     * The start path plays the start sound and starts the countdown even when recordStart returns
     * null, then returns with only the dialog closed. The stop path ignores recordStop's reply: it
     * flips to stopped at once, and checkDeviceStatus then reloads the device's view.
     */
    private void buttonRecordClick() {

        // 录像按钮点击事件
        button_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ifFULL is set by event -7, and by card status "3" while cyclicRecordOff is true. While
                // it is set, the button only shows the toast.
                if (ifFULL) //记忆卡满
                    mToastComon.ToastShow((Activity)context,Toast.LENGTH_SHORT,R.string.toast_card_full);
                else {
                    setLoading(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRecording) { //如果为正常模式就开始录像
                                String result = null;

                                try {
                                    result = NVTKitModel.recordStart();
                                } catch (Exception e) {

                                }

                                // Each sound gets its own MediaPlayer, which is released in
                                // onCompletion once playback ends.
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.recording);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                mediaPlayer.start();

                                String maxRecSec = null;
                                try {
                                    maxRecSec = NVTKitModel.qryMaxRecSec();

                                } catch (Exception e) {
                                }

                                if (maxRecSec != null) {
                                    countdownUtils.show(Long.parseLong(maxRecSec), maxRecordTimeTextView);
                                }
                                if (result == null) {
                                    setLoading(false);
                                    return;
                                }
                                isRecording = true;
                                if (mListener != null) {
                                    mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, true));
                                }
                                // Blocks the resolution dialog while recording. The stop path
                                // makes the panel clickable again.
                                movie_topPanel.setClickable(false);
                                setRecordUI();
                            } else {
                                try {
                                    NVTKitModel.recordStop();
                                } catch (Exception e) {

                                }

                                countdownUtils.stopRun();
                                MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.lltop);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                mediaPlayer.start();

                                isRecording = false;
                                if (mListener != null) {
                                    mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_IS_RUNNING, false));
                                }

                                // On the UI thread: from this worker setClickable(true) throws on newer Android.
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        movie_topPanel.setClickable(true);
                                    }
                                });
                                if (!checkDeviceStatus()) {
                                    setLoading(false);
                                    return;
                                }
                                setRecordUI();
                            }
                            // Reached after a successful start or stop. The player is restarted in
                            // both cases, and exceptions from it are ignored.
                            setLoading(false);
                            try {
                                NVTKitModel.videoPlayForLiveView((Activity) context, activity, videoHandler, holder,
                                        mSurface);
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Runs on the Timer thread every 1000 ms and flips the record dot only while isRecording is
     * true. For example, the dot is hidden at 1 s, shown at 2 s and hidden at 3 s. isOn keeps its
     * phase across stops, and setRecordUI leaves the dot INVISIBLE once stopped.
     */
    public class MyTimerTask extends TimerTask {
        boolean isOn = true;

        @Override
        public void run() {
            if (isRecording) { //如果录像状态为 打开
                if (isOn) { //不可见
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image_record.setVisibility(View.GONE);
                        }
                    });
                    isOn = false;
                } else { //可见
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image_record.setVisibility(View.VISIBLE);
                        }
                    });
                    isOn = true;
                }

            }
        }
    }

    /**
     * Can be called from any thread, since all view work is posted to the UI thread. Each call
     * while recording restarts the chronometer from zero through startChronometer.
     */
    private void setRecordUI() {

        // 根据录像状态 显示 录制按钮图样
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 录制开始按钮
                if (!isRecording) {

                    chronometer.setVisibility(View.GONE);
                    stopChronometer(chronometer);

                    ivRecordImageView.setVisibility(View.GONE);
                    image_record.setVisibility(View.INVISIBLE);
                    button_record.setBackgroundResource(R.mipmap.record_start);
                    hidePanel = true;
                }
                //录制停止按钮
                else {
                    chronometer.setVisibility(View.VISIBLE);
                    startChronometer(chronometer);

                    ivRecordImageView.setVisibility(View.VISIBLE);
                    image_record.setVisibility(View.VISIBLE);
                    button_record.setBackgroundResource(R.mipmap.record_syop);
                    hidePanel = true;
                }
            }
        });
    }

    /**
     * Posted to the UI thread, so it can be called from workers. The dialog is cancelable, so the
     * back key can close it while isLoading stays true, and then opening is ignored until a close
     * call. Before the first onResume the dialog is null and the exception is swallowed.
     */
    public void setLoading(final boolean open) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (open)
                    {
                        if (!isLoading) {
                            dialog.setCancelable(true);
                            dialog.show();
                            isLoading = true;
                        }
                    } else {
                        isLoading = false;
                        dialog.dismiss();
                        if (pausedialog != null)
                            pausedialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * true calls showConnectFailDialog only while isProcessing is false; false clears the flag and
     * dismisses psDialog.
     */
    private void setProcessing(final boolean show) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        if (!isProcessing) {
                            showConnectFailDialog();
                        }
                    } else {
                        isProcessing = false;
                        psDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Posts message 1 to mHandler once a second, so the icon work runs on the looper mHandler was
     * bound to when the fragment was constructed. An interrupt ends it; other exceptions are
     * swallowed and the loop goes on.
     */
    class TvThread extends Thread {
        public void run() {
            super.run();
            // sleep is where an interrupt from onResume or onPause lands, and it ends the thread.
            // An interrupt that arrives during sendMessage is seen at the next sleep.
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message msgMessage = new Message();
                    msgMessage.what = 1;
                    mHandler.sendMessage(msgMessage); // 发送信息
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Replaced on each onResume after the old thread is interrupted.
     */
    private TvThread tv;

    // 根据wifi信号强度更新图标
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    /*getting Wifi signal strength*/

                    wManager = (WifiManager) ((Activity) context).getSystemService(Context.WIFI_SERVICE);
                    wifiInfo = wManager.getConnectionInfo();
                    if (wifiInfo.getBSSID() != null) {

                        //获得信号强度值
                        rssi = wifiInfo.getRssi();
                        if (rssi < -70) {
                            wifiImageView.setImageResource(R.mipmap.wifi0);
                        } else if (rssi >= -70 && rssi < -50) {
                            wifiImageView.setImageResource(R.mipmap.wifi2);
                        } else {
                            wifiImageView.setImageResource(R.mipmap.wifi3);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * The host receives TYPE_IS_RUNNING with a boolean on every state change, TYPE_RESULION with
     * the chosen label, and type 2 with "0" or "1" from the song toggle.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Interaction interaction);
    }


    //计时器
    public class OnChronometerTickListenerImpl implements Chronometer.OnChronometerTickListener {

        public OnChronometerTickListenerImpl() {

        }

        @Override
        public void onChronometerTick(Chronometer chronometer) {

            try {
                // If the lookup fails, CyclicTime keeps its previous value for the comparisons
                // below.
                CyclicTime = ProfileItem.list_cyclic_rec.get(cyclicRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The field chronometer and the parameter are the same view, since initViews registers
            // this listener only on that view.
            if (getString(R.string.th_min).equals(CyclicTime) && SystemClock.elapsedRealtime() - VideoFragment.this.chronometer.getBase() > 180000) {
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
            if (getString(R.string.five_min).equals(CyclicTime) && SystemClock.elapsedRealtime() - VideoFragment.this.chronometer.getBase() > 300000) {
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
            if (getString(R.string.ten_min).equals(CyclicTime) && SystemClock.elapsedRealtime() - VideoFragment.this.chronometer.getBase() > 600000) {
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
            if (getString(R.string.one_min).equals(CyclicTime) && SystemClock.elapsedRealtime() - VideoFragment.this.chronometer.getBase() > 60000) {
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
            if (getString(R.string.two_min).equals(CyclicTime) && SystemClock.elapsedRealtime() - VideoFragment.this.chronometer.getBase() > 120000) {
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
        }
    }
}
