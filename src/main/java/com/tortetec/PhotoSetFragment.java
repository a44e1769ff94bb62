/*
 * Runs the photo screen for a camera reached over Wi-Fi through NVTKitModel. It shows the device's
 * live preview on a SurfaceView, takes photos, lets the user pick a photo size, and shows battery,
 * card, free-photo and signal state. Each onResume rebuilds the WifiAPUtil helper and the loading
 * dialog, restarts TvThread for the signal icon, then calls onResumeTask. That method either
 * switches the device to photo mode and starts the preview directly, or, when the phone is itself
 * a hotspot, first finds the device by a MAC saved on an earlier run. Device calls run on worker
 * threads, and each view change is posted back with runOnUiThread, including through setLoading.
 * Several pushed events, a missing saved MAC and a null device IP all open the shared psDialog,
 * whose OK button leads to ConnectionActivity.
 */
package com.tortetec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.CustomDialog;
import com.tortetec.cotuo.R;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.ClientScanResult;
import com.tortetec.util.FinishScanListener;
import com.tortetec.util.ProfileItem;
import com.tortetec.util.Util;
import com.tortetec.util.WifiAPUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.videolan.libvlc.VideoInterface;

/**
 * The lint suppression covers the two-argument constructor below, which a fragment normally should
 * not have.
 */
@SuppressLint("ValidFragment")
public class PhotoSetFragment extends Fragment implements VideoInterface {
    public static final String TAG = "PhotoSetFragment";

    private View view;

    /**
     * Written by checkDeviceStatus and true only when the init state is neither of the two failure
     * states it tests; it decides whether the battery, card, device and photo-count queries run at
     * all.
     */
    private boolean isHeartbeat = false;

    /**
     * Set in onAttach only when the host implements OnFragmentInteractionListener and cleared in
     * onDetach; the photo-size picker in initTop reports each choice through it.
     */
    private OnFragmentInteractionListener mListener;
    private int mode = 0;

    private boolean isRecording = false;
    private boolean isClick;
    private ImageView ivCard;
    private RelativeLayout showVideoLayout, showPhotoLayout;
    private ImageView wifiImageView;
    private WifiManager wManager;
    private WifiInfo wifiInfo;
    private int rssi;
    private Button button_capture;
    private boolean hidePanel = true, hideEV = true;
    /**
     * Loading dialog created anew on every onResume; only setLoading shows or hides it, so
     * onResume must build it before its first setLoading call.
     */
    private CustomDialog dialog;
    private boolean isProcessing = false;
    /**
     * Guards the loading dialog against a second show: set on the first open and reset only by a
     * close, and read or written only inside the runnable setLoading posts to the UI thread.
     */
    private boolean isLoading = false;
    private RelativeLayout layout_blank;
    /**
     * Dismissed but not cleared in onPause and onDestroy, so a later backWifi or
     * showConnectFailDialog reshows this same instance with its first message.
     */
    private ProgressDialog psDialog;
    private ProgressDialog pausedialog;
    /**
     * Passed with videoHandler, holder and mSurface to NVTKitModel.videoPlayForPhotoCapture each
     * time the preview is (re)started.
     */
    private VideoInterface activity;
    private RelativeLayout mPhotoSize;
    Timer blinkTimer;


    private SurfaceHolder holder;
    /**
     * Preview target; initViews and onConfigurationChanged size it by orientation, and setSize can
     * override that with an explicit pixel size.
     */
    private SurfaceView mSurface;


    /**
     * Text shown in recordTimeTextView, filled by qryMaxPhotoNum in checkDeviceStatus or by the
     * FREEPICNUM entry of a takePhoto reply.
     */
    private String free_capture_num;
    /**
     * Kept as a field rather than a local so the UI runnable in checkDeviceStatus can read the
     * reply written on the worker thread.
     */
    private String cardStatus;
    /**
     * Reply of qryDeviceStatus; only the entry with key "1002" is read, its value used as an index
     * into ProfileItem.list_capturesize.
     */
    private Map deviceStatusMap;

    /**
     * 电池状态
     */
    private ImageView imageView_battery;

    /**
     * 最大录像时间、分辨率
     */
    private TextView recordTimeTextView, resTextView;

    /**
     * Rebuilt on each onResume; its hotspot state picks the branch in onResumeTask, and its device
     * MAC is what checkDeviceStatus saves.
     */
    private WifiAPUtil mWifiAPUtil;
    private String CyclicTime;
    private int cyclicRecord;
    private String max_rec_time;
    private ArrayList<String> movie_res_infoList;
    private ArrayList<String> movie_res_indexList;

    private Context context;
    /**
     * True in portrait; a tap on the preview toggles the controls only when this is false.
     */
    private boolean isPorat = true;
    /**
     * Whether the capture button and size bar are shown in landscape; each tap on the preview
     * flips it.
     */
    private boolean showPorat = true;
    /**
     * Handed to videoPlayForPhotoCapture as its message target; it handles no message.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    /**
     * Registered through NVTKitModel.setWifiEventListener in onResumeTask; each message carries
     * the event as msg.obj text. Text checks run first and exact-match codes last, so an event
     * containing "&" never reaches the equality tests below.
     */
    private Handler eventHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            // msg.obj has to be non-null, since toString is called on it directly.
            String event = msg.obj.toString();
            if (Util.isContainExactWord(event, "&"))//wifi 主动推送的实时消息
            {
                // Only the part before the first "&" is switched on; for "5&abc" info[0] is "5".
                String[] info = event.split("&");
                switch (info[0]) {

                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                    case "5":
                        break;
                    case "6":
                        break;
                    default:
                        break;
                }
            } else if (Util.isContainExactWord(event, "qwer")) {
                // A "qwer" event goes straight to the back-to-Wi-Fi dialog.
                backWifi();
            } else if (Util.isContainExactWord(event, "SocketHBModel")) {
                // "on" is tested before "off", so a SocketHBModel event containing both opens the
                // back-to-Wi-Fi dialog and leaves the loading dialog alone.
                if (Util.isContainExactWord(event, "on")) {
                    backWifi();
                } else if (Util.isContainExactWord(event, "off")) {
                    setLoading(false);
                }
            } else if (event.equals("6")) {
                backWifi();
            } else if (event.equals("1")) {
            } else if (event.equals("-9")) {
            } else if (event.equals("7")) {
            } else if (event.equals("-1001")) {
                //不做任何反映
            } else if (event.equals("-1002")) {
                backWifi();
            } else if (event.equals("8")) {
            }
        }
    };

    /**
     * Runs on a worker thread, being called only from threads started in onResumeTask, and sleeps
     * 100 ms first. It then queries battery, card status, device status and free photo count in
     * that order, posting each view update with runOnUiThread. It returns false at the first null
     * reply, skipping the later queries, and true once all four answered.
     */
    private boolean checkDeviceStatus() {
        String ack_heartbeat = "1";
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ack_heartbeat == null) {
            Log.e(TAG, "heartbeat no response");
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
            return false;
        } else {
            // Init states 2 and 3 only open the back-to-Wi-Fi dialog; isHeartbeat is cleared first,
            // so the queries below run only in the other states.
            isHeartbeat = false;
            if (NVTKitModel.getInitState() == NVTKitModel.INIT_FAIL_BAD_COMMAND) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backWifi();
                    }
                });
            } else if (NVTKitModel.getInitState() == NVTKitModel.INIT_FAIL_UNKNOWN_DEVICE) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backWifi();
                    }
                });
            } else {

                isHeartbeat = true;


                // The MAC is saved only while the phone's own hotspot is off; the hotspot branch
                // of onResumeTask reads this "device_mac" entry back to locate the device among
                // the hotspot's clients.
                if (mWifiAPUtil.getWifiApState().equals(WifiAPUtil.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {

                    //save device mac to read next time
                    SharedPreferences settings = ((Activity) context).getSharedPreferences("device_info", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("device_mac", mWifiAPUtil.getDeviceMac());
                    // commit writes synchronously, which is acceptable here because this code runs
                    // off the UI thread.
                    editor.commit();
                }
            }

            if (isHeartbeat) {
                // Final so the UI runnable can capture it. Replies "0" and "1" both show
                // battery_75, "2" half, "3" zero, "4" 25 and "5" charging; any other reply leaves
                // the icon as it was.
                final String ack_battery = NVTKitModel.qryBatteryStatus();

                if (ack_battery == null) {
                    Log.e(TAG, "battery no response");
                    return false;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ack_battery != null) {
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
                                default:
                                    break;
                            }
                        }
                    }
                });

                // Reply "0" hides the card icon, disables capture and toasts no-card. "1" shows it
                // and enables capture. "3" and "3029" show it, disable capture and toast
                // card-full. Any other reply changes nothing.
                cardStatus = NVTKitModel.qryCardStatus();

                if (cardStatus == null) {
                    return false;
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cardStatus != null) {
                            switch (cardStatus) {
                                case "0":
                                    ivCard.setVisibility(View.GONE);
                                    button_capture.setClickable(false);
                                    Toast.makeText((Activity) context, R.string.toast_no_sdcard, Toast.LENGTH_LONG).show();
                                    break;
                                case "1":
                                    ivCard.setVisibility(View.VISIBLE);
                                    button_capture.setClickable(true);
                                    break;
                                case "3029":
                                    ivCard.setVisibility(View.VISIBLE);
                                    button_capture.setClickable(false);
                                    Toast.makeText((Activity) context, R.string.toast_card_full, Toast.LENGTH_SHORT).show();
                                    break;
                                case "3":
                                    ivCard.setVisibility(View.VISIBLE);
                                    button_capture.setClickable(false);
                                    Toast.makeText((Activity) context, R.string.toast_card_full, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });

                try {
                    // An exception here leaves deviceStatusMap at its earlier value: null on the
                    // first call, otherwise the map from the previous call.
                    deviceStatusMap = NVTKitModel.qryDeviceStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (deviceStatusMap == null) {
                    return false;
                } else {
                    Iterator iter = deviceStatusMap.entrySet().iterator();
                    while (iter.hasNext()) {

                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        final String val = (String) entry.getValue();
                        // The value is parsed as a list position; with "2" the resolution label
                        // becomes ProfileItem.list_capturesize.get(2).
                        if (key.equals("1002")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resTextView.setText(ProfileItem.list_capturesize.get(Integer.parseInt(val)));
                                }

                            });

                        }
                    }
                }

                free_capture_num = NVTKitModel.qryMaxPhotoNum();

                if (free_capture_num == null) {
                    return false;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordTimeTextView.setText(free_capture_num);
                    }
                });

                // Reached only after all four queries returned non-null replies.
                return true;
            }
        }

        // Reached only when isHeartbeat stayed false, so the two init-failure states also report
        // true to the caller.
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the detached host is no longer called from the size picker.
        mListener = null;
    }

    /**
     * Used when the framework re-creates the fragment; it leaves context and activity null, and
     * most methods cast context to Activity.
     */
    public PhotoSetFragment() {
    }

    /**
     * context is cast to Activity for runOnUiThread, dialogs, preferences and intents, so it must
     * be an Activity; activity is only handed on to the preview calls.
     */
    public PhotoSetFragment(VideoInterface activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        // When the attaching context lacks the interface, the RuntimeException is caught by the
        // surrounding catch, so attaching goes on and mListener keeps its earlier value.
        super.onAttach(context);

        try {
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * backWifi and showConnectFailDialog share one non-cancelable psDialog. Whichever builds it first fixes its
     * message, and later calls only reshow it. The OK button is the only way out, and it leads to
     * ConnectionActivity.
     */
    private void backWifi() {

        if (psDialog == null) {
            psDialog = new ProgressDialog((Activity) context);
            psDialog.setMessage(getString(R.string.toast_back_introduce));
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
            // A failing show is caught and printed, leaving psDialog built but hidden, so the next
            // call takes the reshow branch below.
            try {
                psDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!psDialog.isShowing()) {
            try {
                psDialog.show();
            } catch (Exception ignored) {

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated before initViews, which looks up every widget through it.
        view = inflater.inflate(R.layout.photo, container, false);
        initViews();
        return view;
    }

    /**
     * Starts ConnectionActivity, then finishes the hosting Activity so Back does not return to
     * this screen.
     */
    private void toWifi() {
        Intent intent = new Intent();
        intent.setClass((Activity) context, ConnectionActivity.class);
        startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Same dialog as backWifi, but with the connect-fail message when it is the first to build
     * psDialog; the whole body sits inside one try, so any failure is only printed.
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
            } else if (!psDialog.isShowing()) {
                psDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the widgets, installs the preview tap toggle, and sizes the preview to the current
     * orientation. wifiImageView and ivCard are bound last, before mHandler or checkDeviceStatus
     * can touch them.
     */
    private void initViews() {


        layout_blank = (RelativeLayout) view.findViewById(R.id.layout_blank2);
        button_capture = (Button) view.findViewById(R.id.button_capture2);
        resTextView = (TextView) view.findViewById(R.id.textView_top_resolution2);
        recordTimeTextView = (TextView) view.findViewById(R.id.textView_top_max_record_time2);

        imageView_battery = (ImageView) view.findViewById(R.id.imageView_battery2);
        mPhotoSize = (RelativeLayout) view.findViewById(R.id.layout_top2);
        mSurface = (SurfaceView) view.findViewById(R.id.photo_surface);
        holder = mSurface.getHolder();
        // The toggle acts only in landscape; in portrait the controls stay as the orientation code
        // set them.
        mSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPorat) {
                    if (showPorat) {
                        showPorat = false;
                        button_capture.setVisibility(View.GONE);
                        mPhotoSize.setVisibility(View.GONE);

                        // Subscribers to String events on the default EventBus get "noShow" here
                        // and "show" when the controls come back.
                        EventBus.getDefault().post("noShow");
                    } else {
                        showPorat = true;
                        button_capture.setVisibility(View.VISIBLE);
                        mPhotoSize.setVisibility(View.VISIBLE);

                        EventBus.getDefault().post("show");
                    }


                }
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPorat = true;

            EventBus.getDefault().post("show");
            button_capture.setVisibility(View.VISIBLE);
            mPhotoSize.setVisibility(View.VISIBLE);

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = screenWidth;
            // Portrait fills the screen width at 4:3; a 1080-pixel-wide screen gives 1080 × 810.
            lp.height = screenWidth * 3 / 4;
            mSurface.setLayoutParams(lp);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPorat = false;
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeigh = dm.heightPixels;
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            // Landscape fills the screen height at 16:9; a 1080-pixel-high screen gives 1920 ×
            // 1080, and 720 gives 1280 × 720.
            lp.width = screenHeigh * 16 / 9;
            lp.height = screenHeigh;
            mSurface.setLayoutParams(lp);
        }

        wifiImageView = (ImageView) view.findViewById(R.id.wifi);
        ivCard = (ImageView) view.findViewById(R.id.sdcard);
    }

    /**
     * Posts what=1 to mHandler once a second until interrupted. onResume starts a new one on each
     * call and interrupts the one before; onPause interrupts it.
     */
    class TvThread extends Thread {
        /**
         * Only InterruptedException ends the loop; any other exception is swallowed and the next
         * tick follows a second later. An interrupt arriving outside sleep leaves the flag set, so
         * the next sleep throws at once and the thread still ends.
         */
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message msgMessage = new Message();
                    msgMessage.what = 1;
                    mHandler.sendMessage(msgMessage);

                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                }
            }
        }

    }

    private TvThread tvThread;

    /**
     * Only what=1 is handled: it refreshes the signal icon from the phone's current Wi-Fi
     * connection each tick of TvThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    wManager = (WifiManager) ((Activity) context).getSystemService(Context.WIFI_SERVICE);
                    wifiInfo = wManager.getConnectionInfo();


                    // With no BSSID the phone is not associated, and the icon keeps its last
                    // image.
                    if (wifiInfo.getBSSID() != null) {
                        rssi = wifiInfo.getRssi();

                        // Thresholds in dBm: -71 shows wifi0, -70 up to -51 wifi2, -50 and
                        // stronger wifi3; e.g. -65 gives wifi2 and -50 gives wifi3.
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


    @Override
    public void onResume() {
        super.onResume();
        // mWifiAPUtil and dialog must exist before setLoading and onResumeTask below, both of
        // which use them.
        mWifiAPUtil = new WifiAPUtil((Activity) context);
        dialog = new CustomDialog((Activity) context);
        MyApp.page = 1;

        // The loading dialog stays up until a preview start or status path calls
        // setLoading(false).
        setLoading(true);
        mSurface.setVisibility(View.VISIBLE);
        button_capture.setVisibility(View.VISIBLE);
        // The previous ticker is interrupted first, so repeated resumes do not leave two threads
        // updating the icon.
        if (tvThread != null) {
            tvThread.interrupt();
        }
        tvThread = new TvThread();
        tvThread.start();
        onResumeTask();
        // Both listener setups run on every resume, replacing the listeners set before.
        initPhotoRightPanel();
        initTop();
    }

    /**
     * On a worker thread: sets the chosen photo size, reads the new free-photo count, hides the
     * loader, updates both labels and restarts the preview. A null reply to setPhotoSize is only
     * logged, so the labels still show the chosen size. `which` indexes list_capturesize_index
     * here and list_capturesize for the label, so both lists must stay aligned.
     */
    public void getPhoto(final int which) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String result = NVTKitModel.setPhotoSize(ProfileItem.list_capturesize_index.get(which));
                    // This local shadows the field, so the free_capture_num field keeps its old
                    // value.
                    final String free_capture_num = NVTKitModel.qryMaxPhotoNum();
                    if (result == null) {
                        Log.e(TAG, "capturesize fail");
                    }


                    // setLoading posts its own work to the UI thread, so calling it from this
                    // worker is fine.
                    setLoading(false);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            resTextView.setText(ProfileItem.list_capturesize.get(which));
                            recordTimeTextView.setText(free_capture_num);


                        }
                    });


                    // Any exception in this block is swallowed without a log.
                    NVTKitModel.videoPlayForPhotoCapture(((Activity) context), activity, videoHandler, holder, mSurface);

                } catch (Exception e) {
                }
            }
        }).start();

    }

    /**
     * 照片尺寸选择
     */
    private void initTop() {


        // Tapping the size bar opens a list of ProfileItem.list_capturesize; picking row `which`
        // shows the loader, starts getPhoto(which) and reports the label to mListener as a
        // TYPE_PHOTO Interaction.
        mPhotoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {


                    ArrayAdapter captureSizeAdapter = new ArrayAdapter(((Activity) context), R.layout.simple, ProfileItem.list_capturesize);
                    View mTitleView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.custom_title, null);
                    TextView mTitle = (TextView) mTitleView.findViewById(R.id.custom_title);
                    mTitle.setText(R.string.set_photo);

                    new AlertDialog.Builder(((Activity) context)).setCustomTitle(mTitleView).setAdapter(captureSizeAdapter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            setLoading(true);


                            getPhoto(which);
                            mListener.onFragmentInteraction(new Interaction(Interaction.TYPE_PHOTO, ProfileItem.list_capturesize.get(which)));

                            // The dialog is dismissed after getPhoto has only started its thread,
                            // so the loader shown by setLoading(true) stays until that thread
                            // hides it.
                            dialog.dismiss();

                        }
                    }).create().show();
                } catch (Exception ignored) {

                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPorat = true;
            EventBus.getDefault().post("show");
            button_capture.setVisibility(View.VISIBLE);
            mPhotoSize.setVisibility(View.VISIBLE);

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = screenWidth;
            lp.height = screenWidth * 3 / 4;
            mSurface.setLayoutParams(lp);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPorat = false;

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeigh = dm.heightPixels;
            ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
            lp.width = screenHeigh * 16 / 9;
            lp.height = screenHeigh;
            mSurface.setLayoutParams(lp);
        }


    }

    /**
     * Chooses the start-up path from the phone's hotspot state; states other than DISABLED and
     * ENABLED take neither branch.
     */
    private void onResumeTask() {


        hidePanel = true;


        // Phone hotspot off: the device is reached directly, so the event listener is set and a
        // worker switches to photo mode, waits a second, starts the preview on the UI thread and
        // hides the loader.
        if (mWifiAPUtil.getWifiApState().equals(WifiAPUtil.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED)) {
            Log.e("进来1", "11111111111");

            try {
                NVTKitModel.setWifiEventListener(eventHandler);
            } catch (Exception ignored) {
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        //改变成拍照模式
                        NVTKitModel.changeMode(NVTKitModel.MODE_PHOTO);
                        //延时一秒后开始预览
                        Thread.sleep(1000);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.videoPlayForPhotoCapture(((Activity) context), activity, videoHandler, holder, mSurface);
                                setLoading(false);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status checks run after the preview start was posted, on the same worker, so
                    // their view updates queue behind it; the result does not change what happens
                    // next.
                    if (!checkDeviceStatus()) {
                    }
                }
            });
            t.start();


        } else if (mWifiAPUtil.getWifiApState().equals(WifiAPUtil.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED)) {
            Log.e("进来2", "22222");

            //read from preference
            SharedPreferences settings = ((Activity) context).getSharedPreferences("device_info", Activity.MODE_PRIVATE);
            String mac = settings.getString("device_mac", null);
            if (mac == null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backWifi();
                    }
                });

            } else {
                // The listener reports the device IP through onDeviceConnect, or null when it was
                // not found.
                mWifiAPUtil.checkDeviceConnect(mac, true, new FinishScanListener() {
                    @Override
                    public void onFinishScan(ArrayList<ClientScanResult> clients) {

                    }

                    @Override
                    public void onDeviceConnect(String device_ip) {
                        // The IP is stored before the null check, so a null IP is stored too.
                        Util.setDeciceIP(device_ip);
                        if (device_ip == null) {
                            Log.e(TAG, "device_ip == null");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    backWifi();
                                }
                            });
                        } else {

                            try {
                                Util.setDeciceIP(device_ip);
                                // The event listener is registered only after a device IP is
                                // known.
                                NVTKitModel.setWifiEventListener(eventHandler);
                                mode = 0;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new ProfileItem();

                                        if (checkDeviceStatus()) {
                                            String result = NVTKitModel.changeMode(NVTKitModel.MODE_PHOTO);

                                            if (result == null) {
                                                Log.e(TAG, "mode_change fail");
                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        NVTKitModel.videoPlayForPhotoCapture(((Activity) context), activity, videoHandler, holder, mSurface);
                                                    }
                                                });
                                            }
                                        }
                                        setLoading(false);
                                    }
                                }).start();
                            } catch (Exception e) {
                            }
                        }
                    }

                });
            }


        }
    }

    @Override
    public void onPause() {
        // Hides the dialogs, preview and capture button and stops the signal ticker; onResume
        // shows the surface and button again and starts a new ticker.
        super.onPause();

        if (pausedialog != null) {
            pausedialog.dismiss();
        }
        if (psDialog != null) {
            psDialog.dismiss();
        }

        if (mSurface != null) {
            mSurface.setVisibility(View.GONE);

        }
        if (button_capture != null) {
            button_capture.setVisibility(View.GONE);
        }
        if (tvThread != null) {
            tvThread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialogs once more in case they were shown after the last pause.
        super.onDestroy();
        if (pausedialog != null) {
            pausedialog.dismiss();
        }
        if (psDialog != null) {
            psDialog.dismiss();
        }
    }

    @Override
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    /**
     * Each capture shows the loader, then asks the device to take a photo on a worker thread.
     */
    private void initPhotoRightPanel() {
        //拍照
        button_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                //设置正在执行拍照命令app不可再次点击
                setLoading(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // A null reply only hides the loader; otherwise the blank overlay is
                        // hidden, the free-photo count comes from the FREEPICNUM entry, and a
                        // failed cast leaves the old label.
                        final Map result = NVTKitModel.takePhoto();
                        if (result == null) {
                            setLoading(false);
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    layout_blank.setVisibility(View.GONE);




                                    try {
                                        free_capture_num = (String) result.get("FREEPICNUM");
                                        recordTimeTextView.setText(free_capture_num);
                                    } catch (Exception e) {

                                    }

                                }
                            });
                            // Posted after the label runnable from the same worker, so the label
                            // update runs on the UI thread first.
                            setLoading(false);

                            // Plays the capture sound; the player releases itself once playback
                            // completes.
                            MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.captrue);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            mediaPlayer.start();
                        }
                    }
                }).start();

            }
        });
    }


    /**
     * Always posts to the UI thread, so callers on any thread may use it. An open call while
     * isLoading is true does nothing, so two quick captures show one dialog. isLoading is set even
     * when show throws. A close always resets the flag and dismisses both the loader and
     * pausedialog.
     */
    private void setLoading(final boolean isOpen) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    if (!isLoading) {
                        dialog.setCancelable(true);
                        try {
                            dialog.show();
                        } catch (Exception ignored) {
                        }
                        isLoading = true;
                    }
                } else {
                    isLoading = false;
                    dialog.dismiss();
                    if (pausedialog != null) {
                        pausedialog.dismiss();
                    }

                }
            }
        });
    }

    /**
     * Changes only whether the capture button takes clicks; its visibility stays the same.
     */
    private void setClickable(final boolean isClickable) {


        button_capture.setClickable(isClickable);

    }


    /**
     * When opening, only showConnectFailDialog is called and isProcessing is never set to true. Closing dismisses
     * psDialog, which must already exist.
     */
    private void setProcessing(final boolean processing) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (processing) {
                    if (!isProcessing) {
                        showConnectFailDialog();
                    }
                } else {
                    isProcessing = false;
                    psDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the EV value to the device on a new thread; the reply is ignored.
     */
    private void setEV(final String which) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NVTKitModel.setMovieEV(which);
            }
        }).start();
    }

    //定义一个接口,为了传递数据给外部的Activity
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Interaction built in initTop, carrying TYPE_PHOTO and the chosen size
         * label.
         */
        void onFragmentInteraction(Interaction interaction);
    }

}
