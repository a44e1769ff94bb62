/*
 * Runs the camera control screen: a tab host with a video page and a photo page, a bottom bar, and
 * a drawer that lists the camera's settings. On creation a worker (getRec) asks the camera for its
 * recording sizes, option lists, current menu values and free card space, then sends the phone's
 * date and time; the results reach the views through the handler field and runOnUiThread. Each
 * settings row opens a list dialog, sends the chosen position to the camera on a new thread,
 * updates its label and ends with saveAllSettings, which closes the shared loading dialog that
 * setLoading opened. Camera events go to eventHandler while it is registered, from onResume to
 * onPause. An SSID or password change starts a 20 s timer, which mReceiver stops when the phone
 * reconnects and which otherwise ends in the failure dialog. isRecording, reported by the
 * fragments, blocks leaving the screen, opening the drawer and exiting with back.
 */
package com.tortetec;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.CustomDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tortetec.cotuo.ListActivity;
import com.tortetec.cotuo.LocalFileActivity;
import com.tortetec.cotuo.R;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.FormatSpace;
import com.tortetec.util.ParseResult;
import com.tortetec.util.ProfileItem;
import com.tortetec.util.ToastComon;
import com.tortetec.util.Util;
import com.tortetec.util.WifiAPUtil;
import com.tortetec.util.WifiAdmin;
import com.ypy.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.VideoInterface;

/**
 * 功能页
 */
public class MainActivity extends FragmentActivity implements VideoInterface, VideoFragment.OnFragmentInteractionListener, PhotoSetFragment.OnFragmentInteractionListener, View.OnClickListener {
    /**
     * Log tag for the auto-test and failed-command messages below. Its text is not the class name,
     * so filter logs by this string rather than by the class name.
     */
    private static final String TAG = "MenuActivity";

    private ImageView ivSetApp, ivSetShow, ivSetCamera, ivSetCameraShow;
    private TextView button_system_reset;
    private TextView textView_system_FW_version;
    private TextView textView_camera_info_SSID;
    private TextView textView_camera_info_pwd;
    private TextView textView_record_info_recSize;
    private TextView textView_record_info_cyclicRecord;
    private TextView textView_photo_info_photoSize;
    private TextView textView_baoguang;
    private TextView textView_adv_setting_TVformat;
    private TextView textView_card_info_space;
    private TextView textView_card_format;
    private TextView textView_AP_switch_button;

    /**
     * Drawer rows whose listeners are set in initUI: set1 edits the camera SSID, set2 its
     * password, set3 cyclic recording, set4 recording size, set5 photo size and set6 the value
     * sent with setMovieEV. show_APP_version is the panel that the app section header shows and
     * hides.
     */
    private LinearLayout set1, set2, set3, set4, set5, set6, show_APP_version;
    private LinearLayout advSetting;

    /**
     * Label lists built once by initList. A label's position is also the value exchanged with the
     * camera: getMenuStatus looks up a reported index in these lists, and each row dialog sends
     * the chosen position back as par. Reordering or inserting an entry therefore changes the
     * value that is sent.
     */
    private List<String> onTimeCaptrueList;
    private List<String> photoQualityList;
    private List<String> photoColorList;
    private List<String> commonRuiduList;
    private List<String> commonIsoList;
    private List<String> commonWbList;
    private List<String> languageList;
    private List<String> DoubleList;
    private List<String> sensorList;
    private List<String> powerList;
    private List<String> parkList;
    private List<String> autoRecordList;
    private List<String> shotList;
    /**
     * Static, so it is shared by every instance. Each onCreate replaces it through initFragments.
     * The file button and onFragmentInteraction use whichever adapter was built last.
     */
    private static FragmentTabAdapter tabAdapter;
    private LinearLayout setLocal, setApp, setCamera;
    private ScrollView showCamera;

    /**
     * Map from NVTKitModel.qrySSID, read here through the keys "ssid" and "passphrase". initUI
     * fills it on the main thread and setDeviceStatus fills it again on a worker at each resume.
     * It stays null until one query succeeds, and the SSID and password change workers read it.
     */
    private Map ssidInfo;//ssid密码
    private Map deviceStatusMap;
    private String result3;
    private String result4;
    private String result5;
    /**
     * Tab pages in tab order, filled by initFragments: position 0 is videoFragment and position 1
     * is photoSetFragment. These positions match the MyApp.page values 0 and 1 that the settings
     * dialogs test before calling into a fragment.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    private LinearLayout showBottom;
    private RelativeLayout showOffLayout;
    private RelativeLayout showFWversionLayout;
    private LinearLayout showTvOutLayout;
    private LinearLayout showMovie, showPhoto;
    private RelativeLayout showMotionDetect;
    private RelativeLayout mShowNoWifiLayout;

    private RadioButton mRbFile, mRbPhoto, mRbRecoder, mRbSetting;
    private RadioGroup mRadioGroup;
    private FrameLayout mFramelayout;
    private SeekBar mSeekBar;

    private TextView tvSetApp, tvSetLocaFile, tvSetCamera;

    /**
     * Message codes for the handler field, all sent from the getRec worker. GET_REC_RES carries
     * the recording-size lists in a Bundle and GET_CARD_SPACE carries the raw disk-space string in
     * obj.
     */
    private static final int GET_REC_RES = 1;
    private static final int GET_CARD_SPACE = 2;
    private static final int GET_CARD_STATUS = 3;

    /**
     * Back-press exit state: the first press clears isFirst, and lastTimeMillis holds the time of
     * the latest exit warning. onBackPressed compares against that time.
     */
    private boolean isFirst = true;
    private long lastTimeMillis;
    private List<HashMap<String, String>> sizeList = new ArrayList<>();
    private List<HashMap<String, String>> fpsList = new ArrayList<>();
    private Map<String, String> sizeMap = new HashMap<>();
    private Map<String, String> fpsMap = new HashMap<>();

    private List<String> secList = new ArrayList<String>();

    /**
     * Collapse state of the app and camera drawer sections. Both start true (collapsed), and each
     * header click flips its own flag together with the panel visibility and icons.
     */
    boolean isAppSectionCollapsed = true;
    boolean isCameraSectionCollapsed = true;

    /**
     * Set to true at the end of the setDeviceStatus worker. Until then the three checkbox
     * listeners send nothing, and after that every check change sends a command.
     */
    private boolean isInitDone = false;
    /**
     * Local mirrors of the three checkbox settings, all starting false. Each checkbox listener
     * flips its flag and sends the new value; the listener never reads isChecked.
     */
    private boolean isMotionDetect = false;
    private boolean isAudio = false;
    private boolean isTime = false;

    private CheckBox CheckBox_motionDetect;
    private CheckBox CheckBox_audio;
    private CheckBox CheckBox_time;

    private boolean isSupGsensor = true;
    private boolean isTvFormat = true;
    /**
     * The shared loading dialog. Only setLoading shows or hides it, and isLoading records whether
     * setLoading has shown it, so repeated show requests open it once.
     */
    private CustomDialog dialog;
    private boolean isLoading = false;
    String cardStatus;
    private int powerOff;
    private int tvFormat;
    private int gSensor;
    private int continueShot;
    private int cyclicRecord;
    /**
     * Both fragments are created in initViews, before initFragments adds them to the tab list. The
     * settings dialogs call into them directly when MyApp.page selects the matching page.
     */
    private VideoFragment videoFragment;
    private PhotoSetFragment photoSetFragment;
    private ToastComon mToastComon;
    private ProgressDialog pausedialog;
    private ProgressDialog pausedialog2;
    /**
     * Set to true when an SSID or password change starts waiting for the phone to reconnect.
     * mReceiver clears it once the phone joins the network named MyApp.SSID.
     */
    private boolean isConecting = false;

    private TextView photoShot;
    private TextView onTimeCaptrue;
    private TextView photoQuality;
    private TextView photoColor;
    private TextView commonRuidu;
    private TextView commonIso;
    private TextView commonWb;
    private TextView tvDatePrint;
    private TextView tvLanguage;
    private TextView tvDouble;
    private TextView sensor;
    private TextView power;
    private TextView tvPark;
    private TextView tvAuto;
    private TextView tvMotion;
    private TextView tvSing;
    private TextView tvTimeSet;
    private TextView tvDateSet;

    /**
     * Rows whose listeners are set in addNewCmd. Some names match the command code they send
     * (set2006 sends cmd=2006, set3007 sends 3007), while others do not (set99 sends 9989, set100
     * sends 9988, set104 sends 9990, set106 sends 3008).
     */
    private LinearLayout set100, set99, set101, set102, set103, set104, set105, set106, set28, set211, set3007, set3101, set2012, set2006, set2007, set2008;
    /**
     * The failure dialog, built on the first backWifi call and reused after that. onDestroy
     * dismisses it.
     */
    private ProgressDialog psDialog;
    private RequestQueue queue;
    private String device_mac;
    private WifiAPUtil mWifiAPUtil;
    /**
     * After an SSID or password change, this adds a network entry on the phone so that the phone
     * can join the camera under its new settings.
     */
    private WifiAdmin wifiAdmin;

    /**
     * Receives the camera's event text in msg.obj from NVTKitModel while this handler is
     * registered. Text that contains the word "qwer" skips the status checks. A heartbeat "off"
     * closes loading, stops the reconnect timer and shows a toast. The codes "6", "3", "7",
     * "-1001" and "-1002" each open the failure dialog through backWifi. Any exception, such as a
     * null obj, is dropped without a trace.
     */
    private Handler eventHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String info = msg.obj.toString();
                if (!Util.isContainExactWord(info, "qwer")) {
                    if (Util.isContainExactWord(info, "SocketHBModel")) {
                        if (Util.isContainExactWord(info, "on")) {
                        } else if (Util.isContainExactWord(info, "off")) {
                            setLoading(false);
                            stopChronometer(chronometer);
                            Toast.makeText(MainActivity.this, R.string.toast_wifi_connect, Toast.LENGTH_SHORT).show();
                        }
                    } else if (info.equals("6")) {
                        backWifi();
                    } else if (info.equals("-9")) {
                    }else if (info.equals("3")) {
                        backWifi();
                    }  else if (info.equals("7")) {
                        backWifi();
                    }else if (info.equals("-1001")) {
                        backWifi();
                    }else if (info.equals("-1002")) {
                        backWifi();
                    }
                }
                // Checked for every message, including ones that matched above. The text is split
                // at "&" into a command and a parameter: "111&2" calls record_info_recSize(2), and
                // "100&x" closes the activity. For 111 and 130 the part after "&" must be an int;
                // "111&" has no second part and "111&a" fails parseInt, and both are dropped by
                // the catch.
                if (Util.isContainExactWord(info, "&")) {
                    String[] cmd = info.split("&");
                    switch (cmd[0]) {
                        case "100":    // 自动测试
                            MainActivity.this.finish();
                            break;
                        case "101":    // 自动测试 设置SSID
                            Log.e(TAG, "Auto test SSID not implemented");
                            break;
                        case "102":    // 自动测试 设置密码
                            Log.e(TAG, "Auto test PWD not implemented");
                            break;
                        case "111":    // 自动测试 录像分辨率
                            record_info_recSize(Integer.parseInt(cmd[1]));
                            break;
                        case "130":    // 自动测试 照片大小
                            photo_info_photoSize(Integer.parseInt(cmd[1]));
                            break;
                        case "150":    // 自动测试 卡格式化
                            card_format();
                            break;
                        case "170":    // 自动测试 系统复位
                            system_reset();
                            break;
                        case "180":
                            system_reset();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private List listStatus = new ArrayList();
    private List listCmd = new ArrayList();

    /**
     * Main-thread handler for results from the getRec worker. GET_REC_RES replaces a list only
     * when its array is non-null, so an empty Bundle keeps the old contents. The two lists stay
     * index-aligned: the info list holds the labels for the set4 dialog, and the index list holds
     * the values that setMovieRecordSize sends.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_REC_RES:
                    Bundle bundle = msg.getData();
                    List<String> tempList = bundle.getStringArrayList("rec");
                    List<String> tempListIndex = bundle.getStringArrayList("recIndex");
                    if (tempList != null) {
                        movie_res_infoList.clear();
                        movie_res_infoList.addAll(tempList);
                    }
                    if (tempListIndex != null) {
                        movie_res_indexList.clear();
                        movie_res_indexList.addAll(tempListIndex);
                    }
                    break;
                case GET_CARD_SPACE:
                    // obj is the camera's raw free-space string, which FormatSpace converts for
                    // display. A null or empty reply leaves the current label as it is.
                    String space = (String) msg.obj;
                    if (!TextUtils.isEmpty(space)) {
                        textView_card_info_space.setText(FormatSpace.getSpace(space));
                    }
                    break;
            }
        }
    };
    /**
     * Reconnect timer, looked up by the layout id test. The SSID and password changes start it.
     * mReceiver, a heartbeat "off", onPause and the 20 s tick all stop it.
     */
    private Chronometer chronometer;
    /**
     * Written only by the handler on the main thread and read by the set4 dialog, getMenuStatus
     * key "2002", record_info_recSize and onFragmentInteraction. Entry i of the info list is the
     * label for value i of the index list.
     */
    private ArrayList<String> movie_res_indexList = new ArrayList<>();
    private ArrayList<String> movie_res_infoList = new ArrayList<>();
    /**
     * onCreate registers this receiver for network-state changes. When the phone reports
     * CONNECTED, it compares the joined SSID with MyApp.SSID to end a pending reconnect.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {  //信号强度发变化
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) { //网络状态改变
                System.out.println("网络状态改变");
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {   //网络断开
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) { //网络连接到用户当前配置的一个网络
                    WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String ssid = wifiInfo.getSSID();
                    // MyApp.SSID is assigned by the SSID-change worker after its 3 s wait. While
                    // it is null, no connection ends the wait.
                    if (MyApp.SSID != null) {
                        // From API 17, WifiInfo.getSSID returns a UTF-8 name wrapped in double
                        // quotes, so the quotes are stripped before the comparison: "\"CAM\""
                        // becomes "CAM". On older releases no comparison is made here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {  // android4.2
                            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                                ssid = ssid.substring(1, ssid.length() - 1);
                                // Only the camera's own network counts as reconnected: with
                                // MyApp.SSID = "CAM", a network called "CAM_2" does not.
                                if (ssid.equals(MyApp.SSID)) {
                                    setLoading(false);
                                    stopChronometer(chronometer);
                                    isConecting = false;
                                    textView_camera_info_SSID.setText(MyApp.SSID);
                                }
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { //wifi打开与否
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                    System.out.println("系统关闭wifi");
                } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                    System.out.println("系统开启wifi");
                }
            }
        }
    };

    /**
     * Opens ConnectionActivity and finishes this activity, so back from the connection screen does
     * not return to this one.
     */
    private void toWifi() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ConnectionActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Setting the base to now makes the computed hour 0, so the format becomes "00:%s". The
     * chronometer's MM:SS text is then shown as "00:00:05" after 5 s, which is the form the tick
     * listener compares with "00:00:20". Each call restarts the count from zero.
     */
    public void startChronometer(Chronometer chronometer) {
        chronometer.setBase(SystemClock.elapsedRealtime());
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
        chronometer.setFormat("0" + hour + ":%s");
        chronometer.start();
    }

    /**
     * 停止计时器
     */
    public void stopChronometer(Chronometer chronometer) {
        chronometer.stop();
    }

    /**
     * Shows the connection-failure dialog, which cannot be cancelled. The dialog is built once; a
     * later call shows it again only when it is hidden, so a burst of failure codes opens it once.
     * OK leads to ConnectionActivity. show() can throw while the activity is finishing, and such
     * failures are only logged.
     */
    private void backWifi() {
        if (psDialog == null) {
            psDialog = new ProgressDialog(this);
            psDialog.setMessage(getString(R.string.set_wifi_connect_failue));
            psDialog.setCancelable(false);
            psDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    toWifi();
                    finish();
                }
            });
            try {
                psDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!psDialog.isShowing()) {
            try {
                psDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Delivers posted String events to onEventMainThread. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        queue = Volley.newRequestQueue(this);
        Log.e("onCreate", "onCreate");
        // Started before any view is bound. The worker sleeps about two seconds before
        // getMenuStatus touches the setting views, and its first result reaches the views only
        // through the handler.
        getRec();
        dialog = new CustomDialog(this);
        wifiAdmin = new WifiAdmin(this);
        // The tick listener turns 20 s on this timer into the failure dialog. See startChronometer
        // for the text format it depends on.
        chronometer = (Chronometer) findViewById(R.id.test);
        chronometer.setOnChronometerTickListener(new OnChronometerTickListenerImpl());
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Paired with unregisterReceiver in onDestroy. Only NETWORK_STATE_CHANGED_ACTION is in the
        // filter.
        registerReceiver(mReceiver, filter);
        showMovie = (LinearLayout) findViewById(R.id.show_movie);
        showPhoto = (LinearLayout) findViewById(R.id.show_photo);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mToastComon = ToastComon.createToastConfig();
        // initViews must run first: initUI and addNewCmd set listeners on views that initViews
        // binds. initViews also creates the two fragments that initFragments adds to the tab list.
        initViews();
        initUI();
        initList();
        initFragments();
        addNewCmd();
    }

    /**
     * Runs on the getRec worker. qryDeviceStatus returns a map from command code to the current
     * value index, both as strings. For each known key, a runnable is posted that makes the row
     * visible and sets its label to the entry at that index. Keys that are not listed are ignored,
     * and an exception anywhere stops the rest of the loop and is logged.
     */
    private void getMenuStatus() {
        try {
            Map deviceStatus = NVTKitModel.qryDeviceStatus();
            // The query is repeated without a pause until it returns a map, so this worker stays
            // here until the camera answers.
            while (deviceStatus == null) {
                deviceStatus = NVTKitModel.qryDeviceStatus();
            }
            Log.e("得到的状态", deviceStatus.toString());

            Iterator iter = deviceStatus.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Final copies, so the posted runnables can capture the key and value of this
                // entry.
                final String key = (String) entry.getKey();
                final String val = (String) entry.getValue();
                if (key != null)
                    switch (key) {
                        case "2003":// 循环录像状态
                            // Each case posts to the UI thread because only that thread may change
                            // views. val is a list position: "2" shows the third label. Cases that
                            // are wrapped in try skip the update without a message when val is not
                            // a number or is beyond the list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null && ProfileItem.list_cyclic_rec != null) {
                                            cyclicRecord = Integer.valueOf(val);
                                            set3.setVisibility(View.VISIBLE);
                                            textView_record_info_cyclicRecord.setText(ProfileItem.list_cyclic_rec.get(cyclicRecord));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "2005":// 曝光补偿状态
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (ProfileItem.list_movie_ev != null && val != null) {
                                            textView_baoguang.setText(ProfileItem.list_movie_ev.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "1002":// 照片参数大小
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null && ProfileItem.list_capturesize != null) {
                                            textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "2002":// 视频参数大小
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null) {
                                            // Uses movie_res_infoList, which the handler filled
                                            // from the GET_REC_RES message that getRec sent
                                            // earlier in the same run.
                                            textView_record_info_recSize.setText(movie_res_infoList.get(Integer.parseInt(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "3009":// Tv制式
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null && ProfileItem.list_tvformat != null) {
                                            showTvOutLayout.setVisibility(View.VISIBLE);
                                            textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "3008":// 语言
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null && ProfileItem.list_language != null) {
                                            set106.setVisibility(View.VISIBLE);
                                            tvLanguage.setText(ProfileItem.list_language.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "9988":// 拍照数量
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null) {
                                            set100.setVisibility(View.VISIBLE);
                                            photoShot.setText(ProfileItem.list_continue_shot.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "9989":// 定时拍照状态
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null) {
                                            set99.setVisibility(View.VISIBLE);
                                            onTimeCaptrue.setText(ProfileItem.list_on_timeCaptrue.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "9987":// 相片质量
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set101.setVisibility(View.VISIBLE);
                                        photoQuality.setText(photoQualityList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "9986":// 色彩选择
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set102.setVisibility(View.VISIBLE);
                                        photoColor.setText(photoColorList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "9985":// 锐度
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set103.setVisibility(View.VISIBLE);
                                        commonRuidu.setText(commonRuiduList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "9990": // 照片ISO
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A reported val of "2" shows commonIsoList.get(2), which is
                                    // "200". See initList for the order of the labels.
                                    if (val != null) {
                                        set104.setVisibility(View.VISIBLE);
                                        commonIso.setText(commonIsoList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "9991":// 白平衡
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set105.setVisibility(View.VISIBLE);
                                        commonWb.setText(commonWbList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "2012": // 行车记录
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set2012.setVisibility(View.VISIBLE);
                                        // autoRecordList has two entries, so only "0" (closed
                                        // label) and "1" (open label) show a value. The 2006, 2007
                                        // and 2008 cases read the same list.
                                        tvAuto.setText(autoRecordList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "3101": // 停车模式
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set3101.setVisibility(View.VISIBLE);
                                        tvPark.setText(parkList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "3007":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null && ProfileItem.list_auto_power_off != null) {
                                            set3007.setVisibility(View.VISIBLE);
                                            power.setText(ProfileItem.list_auto_power_off.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "2011":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null && ProfileItem.list_movie_gsensor_sens != null) {
                                            set211.setVisibility(View.VISIBLE);
                                            sensor.setText(ProfileItem.list_movie_gsensor_sens.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "3028":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set28.setVisibility(View.VISIBLE);
                                        tvDouble.setText(DoubleList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "2006":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set2006.setVisibility(View.VISIBLE);
                                        tvMotion.setText(autoRecordList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        case "2007":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (val != null) {
                                            set2007.setVisibility(View.VISIBLE);
                                            tvSing.setText(autoRecordList.get(Integer.valueOf(val)));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            break;
                        case "2008":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (val != null) {
                                        set2008.setVisibility(View.VISIBLE);
                                        tvDatePrint.setText(autoRecordList.get(Integer.valueOf(val)));
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the fixed label lists that the custom-command rows use. Each position is the par
     * value sent for that choice and the value index that getMenuStatus reads back, so the order
     * of entries must match the camera's numbering.
     */
    private void initList() {
        shotList = new ArrayList<String>();
        shotList.add(getString(R.string.add_set_one_shot));
        shotList.add(getString(R.string.add_set_three_shot));
        onTimeCaptrueList = new ArrayList<>();
        onTimeCaptrueList.add(getString(R.string.add_set_close));
        onTimeCaptrueList.add(getString(R.string.add_set_two_time));
        onTimeCaptrueList.add(getString(R.string.add_set_five_time));
        onTimeCaptrueList.add(getString(R.string.add_set_ten_time));
        photoQualityList = new ArrayList<String>();
        photoQualityList.add(getString(R.string.add_set_better));
        photoQualityList.add(getString(R.string.add_set_stadarnd));
        photoQualityList.add(getString(R.string.add_set_encomy));
        photoColorList = new ArrayList<String>();
        photoColorList.add(getString(R.string.add_set_color));
        photoColorList.add(getString(R.string.add_set_day_night));
        photoColorList.add(getString(R.string.add_set_sepia));
        commonRuiduList = new ArrayList<String>();
        commonRuiduList.add(getString(R.string.add_set_stong));
        commonRuiduList.add(getString(R.string.add_set_stadarnd));
        commonRuiduList.add(getString(R.string.add_set_soft));
        commonIsoList = new ArrayList<>();
        commonIsoList.add(getString(R.string.add_set_autio));
        // Position 0 is the localised automatic label and the rest are literal numbers, so
        // position 3 sends par=3 and is shown as "400".
        commonIsoList.add("100");
        commonIsoList.add("200");
        commonIsoList.add("400");
        commonWbList = new ArrayList<>();
        commonWbList.add(getString(R.string.add_set_autio));
        commonWbList.add(getString(R.string.add_set_day_light));
        commonWbList.add(getString(R.string.add_set_cloudy));
        commonWbList.add(getString(R.string.add_set_tungsten));
        commonWbList.add(getString(R.string.add_set_fluo));
        languageList = new ArrayList<>();
        languageList.add("English");
        languageList.add("Français");
        languageList.add("Español");
        languageList.add("Deutsch ");
        languageList.add("Italiano");
        languageList.add(getString(R.string.add_set_tw));
        languageList.add(getString(R.string.add_set_cn));
        languageList.add(getString(R.string.add_set_jp));
        languageList.add("Português");
        languageList.add("Русский");
        languageList.add("Polski");
        languageList.add("Nelerlands");
        languageList.add("Svenska");
        DoubleList = new ArrayList<>();
        DoubleList.add(getString(R.string.before_full));
        DoubleList.add(getString(R.string.before_big));
        DoubleList.add(getString(R.string.before_small));
        DoubleList.add(getString(R.string.last_full));
        sensorList = new ArrayList<>();
        sensorList.add(getString(R.string.add_set_close));
        sensorList.add(getString(R.string.low));
        sensorList.add(getString(R.string.med));
        sensorList.add(getString(R.string.high));
        powerList = new ArrayList<>();
        powerList.add(getString(R.string.add_set_close));
        powerList.add(getString(R.string.one_min));
        powerList.add(getString(R.string.two_min));
        powerList.add(getString(R.string.th_min));
        powerList.add(getString(R.string.five_min));
        powerList.add(getString(R.string.ten_min));
        parkList = new ArrayList<>();
        parkList.add(getString(R.string.add_set_close));
        parkList.add(getString(R.string.set_open));
        autoRecordList = new ArrayList<>();
        autoRecordList.add(getString(R.string.add_set_close));
        autoRecordList.add(getString(R.string.set_open));
    }

    private void addNewCmd() {
        set2006.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the same list that is used to show the current value, so which
                // indexes both the command value and the label.
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, autoRecordList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.set_motion_detect));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Called from the dialog's click on the UI thread, so the loading dialog
                        // opens at once. saveAllSettings on the worker closes it.
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2006&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvMotion.setText(autoRecordList.get(which));
                                    }
                                });
                                // The save request, the loading dialog closing and the toast come
                                // after the command, on this worker. The same order applies to
                                // every row in this method.
                                saveAllSettings();
                            }
                        }).start();
                        // The choice dialog closes at once, while the request continues on the
                        // worker.
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set2007.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, autoRecordList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.set_sing_song));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2007&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvSing.setText(autoRecordList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        // Runs on the UI thread right after the worker starts, not after the
                        // command returns, so the video page asks for its data while the camera
                        // may still be applying the change.
                        if (MyApp.page == 0) {
                            videoFragment.getRec();
                        }
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set2008.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, autoRecordList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.set_show_date));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2008&par=" + which);
                                try {
                                    // After a 300 ms pause, a second command, code 2015 with
                                    // par=1, is sent. record_info_recSize sends the same follow-up
                                    // after code 2002.
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2015&par=1");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvDatePrint.setText(autoRecordList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();

                        dialog.dismiss();
                    }
                }).create().show();
            }
        }); // 日期打印
        set99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The ProfileItem lists are static and loaded by getRec through get_pofile. This
                // row lists and labels from the same list, so which matches both.
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_on_timeCaptrue);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_set_time_captrue));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=9989&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onTimeCaptrue.setText(ProfileItem.list_on_timeCaptrue.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set100.setOnClickListener(new View.OnClickListener() {// 拍照数量
            @Override
            public void onClick(View arg0) {
                final ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_continue_shot);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_set_shot));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=9988&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoShot.setText(ProfileItem.list_continue_shot.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set101.setOnClickListener(new View.OnClickListener() {// 相片质量
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, photoQualityList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_set_photo_quality));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=9987&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoQuality.setText(photoQualityList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set102.setOnClickListener(new View.OnClickListener() {// colorful
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, photoColorList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_set_colorful));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {

                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=9986&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoColor.setText(photoColorList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set103.setOnClickListener(new View.OnClickListener() {// 锐度
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, commonRuiduList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_set_sharpness));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=9985&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commonRuidu.setText(commonRuiduList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });
        set104.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, commonIsoList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText("ISO");
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=9990&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commonIso.setText(commonIsoList.get(which));

                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set105.setOnClickListener(new View.OnClickListener() {// 白平衡
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, commonWbList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_set_white_balance));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=9991&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        commonWb.setText(commonWbList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set106.setOnClickListener(new View.OnClickListener() {// 语言
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_language);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_set_camera_language));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3008&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The ProfileItem lists can be null, and getMenuStatus
                                        // checks for that, so this label update is guarded. The
                                        // 2011 row below guards its label in the same way.
                                        try {
                                            tvLanguage.setText(ProfileItem.list_language.get(which));
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set28.setOnClickListener(new View.OnClickListener() {// 双录
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, DoubleList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_double));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3028&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvDouble.setText(DoubleList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set211.setOnClickListener(new View.OnClickListener() {// 传感器
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_movie_gsensor_sens);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.set_sensor));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2011&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            sensor.setText(ProfileItem.list_movie_gsensor_sens.get(which));
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });
        set3007.setOnClickListener(new View.OnClickListener() {// 关机时间
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_auto_power_off);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.add_power));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3007&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        power.setText(ProfileItem.list_auto_power_off.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });
        set3101.setOnClickListener(new View.OnClickListener() {// 停车模式
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, parkList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.set_par));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3101&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvPark.setText(parkList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        set2012.setOnClickListener(new View.OnClickListener() {// 行车记录
            @Override
            public void onClick(View arg0) {
                ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, autoRecordList);
                View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                title.setText(getString(R.string.set_auto_video));
                new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        setLoading(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2012&par=" + which);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvAuto.setText(autoRecordList.get(which));
                                    }
                                });
                                saveAllSettings();
                            }
                        }).start();
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });
    }

    /**
     * Shows or hides the shared loading dialog on the UI thread. runOnUiThread runs at once when
     * it is called from that thread, and workers may call it too. Calls are not counted: after two
     * show requests, one hide closes the dialog. A hide also closes pausedialog when it exists.
     * Exceptions, for example from a window that is already gone, are dropped.
     */
    private void setLoading(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isOpen) {
                        if (!isLoading) {
                            isLoading = true;
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    } else {
                        isLoading = false;
                        dialog.dismiss();
                        if (pausedialog != null) {
                            pausedialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // 把需要加入的布局，放在栈中，并且修改进入的页面的布局
    private void initFragments() {
        // The order of these adds fixes the tab index: 0 for the video page and 1 for the photo
        // page, which are the MyApp.page values tested in the setting listeners.
        fragments.add(videoFragment);
        fragments.add(photoSetFragment);
        // MyApp.page chooses both the checked tab and the visible drawer section, movie settings
        // or photo settings.
        if (MyApp.page == 0) {
            mRbRecoder.setChecked(true);
            showMovie.setVisibility(View.VISIBLE);
            showPhoto.setVisibility(View.GONE);
        } else {
            mRbPhoto.setChecked(true);
            showMovie.setVisibility(View.GONE);
            showPhoto.setVisibility(View.VISIBLE);
        }
        // The adapter receives the starting page, the fragment list, the container id and the
        // radio group. Its current tab is copied back into MyApp.page below.
        tabAdapter = new FragmentTabAdapter(MyApp.page, this, fragments, R.id.tab_content, mRadioGroup);
        mRbFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isRecording comes from onFragmentInteraction. While it is true, the file list
                // and the settings drawer are blocked and only a toast is shown.
                if (isRecording) {
                    mToastComon.ToastShow(MainActivity.this, Toast.LENGTH_SHORT, R.string.toast_stop_record);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ListActivity.class);
                    Log.e("当前fragment", tabAdapter.getCurrentTab() + "");
                    startActivity(intent);
                    // This activity is finished after ListActivity starts, so its receiver,
                    // EventBus registration and dialogs are released in onDestroy.
                    finish();
                }
            }
        });
        mRbSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isRecording) {
                    mToastComon.ToastShow(MainActivity.this, Toast.LENGTH_SHORT, R.string.toast_stop_record);
                } else {
                    drawerLayout.openDrawer(drawerContent);
                }
            }
        });

        MyApp.page = tabAdapter.getCurrentTab();
        // Keeps the base listener's handling, then shows the movie or photo settings section that
        // matches the newly checked tab.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                if (checkedId == R.id.main_rg_recoder) {
                    showMovie.setVisibility(View.VISIBLE);
                    showPhoto.setVisibility(View.GONE);
                }
                if (checkedId == R.id.main_rg_photo) {
                    showMovie.setVisibility(View.GONE);
                    showPhoto.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the Wi-Fi listener that onPause and the SSID and password changes remove.
        NVTKitModel.setWifiEventListener(eventHandler);
        // On every resume the event listener is attached again, a new WifiAPUtil is created and
        // loading is shown. setDeviceStatus refreshes the SSID labels on a worker and closes
        // loading when it finishes. The card-format flow calls onResume directly to run these
        // steps again.
        mWifiAPUtil = new WifiAPUtil(this);
        setLoading(true);
        setDeviceStatus();
    }

    /**
     * Background load for the whole screen, in this order: recording sizes to the handler, a 1 s
     * pause, option lists until the capture sizes arrive, a 1 s pause, menu values, free space to
     * the handler, then the phone's date and time to the camera. An exception at any step ends the
     * remaining steps silently. onCreate and the system-reset button call it.
     */
    private void getRec() {
        new Thread(new Runnable() {
            public void run() {
                Log.e("进来", "进来");
                try {
                    ParseResult result = NVTKitModel.qryDeviceRecSizeList();
                    Message recResMsg = Message.obtain();
                    Bundle bundle = new Bundle();
                    // When the query returns null, the Bundle is sent empty, and the handler then
                    // leaves both recording lists unchanged.
                    if (result != null) {
                        bundle.putStringArrayList("rec", result.getRecInfoList());
                        bundle.putStringArrayList("recIndex", result.getRecIndexList());
                    }
                    recResMsg.what = GET_REC_RES;
                    recResMsg.setData(bundle);
                    handler.sendMessage(recResMsg);
                    Thread.sleep(1000);
                    // ProfileItem.list_capturesize is static. The loop calls get_pofile again with
                    // no pause until it holds entries, so the lists that getMenuStatus reads are
                    // filled before it runs.
                    while (ProfileItem.list_capturesize.isEmpty()) {
                        new ProfileItem().get_pofile();
                    }
                    Log.e("进来33", "进来33");
                    Thread.sleep(1000);
                    getMenuStatus();
                    Log.e("进来44", "进来44");

                    try {
                        Message spaceMsg = Message.obtain();
                        // Only a NullPointerException is caught here, so an empty disk-space reply
                        // does not stop the date and time step. The GET_CARD_STATUS message below
                        // has no case in the handler.
                        spaceMsg.obj = NVTKitModel.qryDiskSpace();
                        spaceMsg.what = GET_CARD_SPACE;
                        handler.sendMessage(spaceMsg);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(GET_CARD_STATUS);
                    // 设置时间
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so March (2) is sent as "3".
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    try {
                        NVTKitModel.setMovieDate(String.valueOf(year), String.valueOf(month), String.valueOf(day));
                        Thread.sleep(200);
                        // The time goes out as command 3006 without zero padding: 9:05:07 is sent
                        // as str=9:5:7. The 200 ms pause separates it from the date request.
                        NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3006&str=" + String.valueOf(hour) + ":" + String.valueOf(minute) + ":" + String.valueOf(second));
                    } catch (Exception e) {

                    }
                    Log.e("结束", "结束");
                } catch (Exception e) {
                }
            }
        }).start();

    }

    /**
     * Binds every drawer and tab view, sets the firmware label, creates the two fragments, and
     * sets the section toggles and the local-file link. It must run before any method that sets a
     * listener on these views.
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerContent = (LinearLayout) findViewById(R.id.drawerContent);
        CheckBox_motionDetect = (CheckBox) findViewById(R.id.CheckBox_motionDetect);
        CheckBox_audio = (CheckBox) findViewById(R.id.CheckBox_audio);
        CheckBox_time = (CheckBox) findViewById(R.id.CheckBox_time);
        textView_system_FW_version = (TextView) findViewById(R.id.textView_system_FW_version);
        // The firmware label takes MyApp.VERSION as it stands at creation time and is not
        // refreshed later.
        textView_system_FW_version.setText(MyApp.VERSION);
        textView_record_info_recSize = (TextView) findViewById(R.id.textView_record_info_recSize);
        showMotionDetect = (RelativeLayout) findViewById(R.id.RelativeLayout2);
        showBottom = (LinearLayout) findViewById(R.id.ll);
        videoFragment = new VideoFragment(this, this);
        photoSetFragment = new PhotoSetFragment(this, this);
        showTvOutLayout = (LinearLayout) findViewById(R.id.show_tvOut);
        mShowNoWifiLayout = (RelativeLayout) findViewById(R.id.touch);
        mRbFile = (RadioButton) findViewById(R.id.main_rg_file);
        mRbPhoto = (RadioButton) findViewById(R.id.main_rg_photo);
        mRbRecoder = (RadioButton) findViewById(R.id.main_rg_recoder);
        mRbSetting = (RadioButton) findViewById(R.id.main_rg_setting);
        mFramelayout = (FrameLayout) findViewById(R.id.tab_content);
        mRadioGroup = (RadioGroup) findViewById(R.id.rl);
        textView_card_info_space = (TextView) findViewById(R.id.textView_card_info_space);
        textView_camera_info_SSID = (TextView) findViewById(R.id.textView_camera_info_SSID);
        set1 = (LinearLayout) findViewById(R.id.set1);
        textView_camera_info_pwd = (TextView) findViewById(R.id.textView_camera_info_pwd);
        set2 = (LinearLayout) findViewById(R.id.set2);
        textView_record_info_cyclicRecord = (TextView) findViewById(R.id.textView_record_info_cyclicRecord);
        set3 = (LinearLayout) findViewById(R.id.set3);
        set4 = (LinearLayout) findViewById(R.id.set4);
        textView_baoguang = (TextView) findViewById(R.id.textView_photo_info_baoguang);
        set6 = (LinearLayout) findViewById(R.id.set6);
        textView_photo_info_photoSize = (TextView) findViewById(R.id.textView_photo_info_photoSize);
        set5 = (LinearLayout) findViewById(R.id.set5);
        textView_adv_setting_TVformat = (TextView) findViewById(R.id.textView_adv_setting_TVformat);
        textView_card_format = (TextView) findViewById(R.id.textView_card_format);
        button_system_reset = (TextView) findViewById(R.id.button_system_reset);
        tvMotion = (TextView) findViewById(R.id.textView_motion);
        tvSing = (TextView) findViewById(R.id.textView_sing);
        tvDatePrint = (TextView) findViewById(R.id.textView_date);
        set2006 = (LinearLayout) findViewById(R.id.set2006);
        set2007 = (LinearLayout) findViewById(R.id.set2007);
        set2008 = (LinearLayout) findViewById(R.id.set2008);
        onTimeCaptrue = (TextView) findViewById(R.id.textView_photo_onTime_captrue);
        set99 = (LinearLayout) findViewById(R.id.set99);
        photoShot = (TextView) findViewById(R.id.textView_photo_shot);
        set100 = (LinearLayout) findViewById(R.id.set100);
        photoQuality = (TextView) findViewById(R.id.textView_photo_quality);
        set101 = (LinearLayout) findViewById(R.id.set101);
        photoColor = (TextView) findViewById(R.id.textView_photo_color);
        set102 = (LinearLayout) findViewById(R.id.set102);
        commonRuidu = (TextView) findViewById(R.id.textView_common_ruidu);
        set103 = (LinearLayout) findViewById(R.id.set103);
        commonIso = (TextView) findViewById(R.id.textView_common_iso);
        set104 = (LinearLayout) findViewById(R.id.set104);
        commonWb = (TextView) findViewById(R.id.textView_common_setweb);
        set105 = (LinearLayout) findViewById(R.id.set105);
        tvLanguage = (TextView) findViewById(R.id.textView_camera_language);
        set106 = (LinearLayout) findViewById(R.id.set106);
        tvDouble = (TextView) findViewById(R.id.textView_double);
        set28 = (LinearLayout) findViewById(R.id.set28);
        sensor = (TextView) findViewById(R.id.textView_g_sensor);
        set211 = (LinearLayout) findViewById(R.id.set211);
        power = (TextView) findViewById(R.id.textView_power);
        set3007 = (LinearLayout) findViewById(R.id.set3007);
        tvPark = (TextView) findViewById(R.id.textView_park);
        set3101 = (LinearLayout) findViewById(R.id.set3101);
        tvAuto = (TextView) findViewById(R.id.textView_auto);
        set2012 = (LinearLayout) findViewById(R.id.set2012);
        tvSetApp = (TextView) findViewById(R.id.tv_set_app);
        tvSetLocaFile = (TextView) findViewById(R.id.tv_set_file);
        tvSetCamera = (TextView) findViewById(R.id.tv_set_camera);
        setLocal = (LinearLayout) findViewById(R.id.set_local);
        setApp = (LinearLayout) findViewById(R.id.set_app);
        setCamera = (LinearLayout) findViewById(R.id.set_camera);
        show_APP_version = (LinearLayout) findViewById(R.id.show_APP_version);
        ivSetApp = (ImageView) findViewById(R.id.iv_app_icon);
        ivSetShow = (ImageView) findViewById(R.id.iv_show);
        ivSetCamera = (ImageView) findViewById(R.id.iv_camera);
        ivSetCameraShow = (ImageView) findViewById(R.id.iv_camera_down);
        showCamera = (ScrollView) findViewById(R.id.show_camera);
        // 监听事件
        setApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the section: from collapsed it shows the panel with the checked
                // icon and the up arrow, and the next click restores the collapsed state.
                if (isAppSectionCollapsed) {
                    show_APP_version.setVisibility(View.VISIBLE);// 显示
                    ivSetApp.setImageResource(R.mipmap.app_icon_checked);
                    ivSetShow.setImageResource(R.mipmap.up_icon);
                    isAppSectionCollapsed = false;
                } else {
                    show_APP_version.setVisibility(View.GONE);// 不显示
                    ivSetApp.setImageResource(R.mipmap.app_icon);
                    ivSetShow.setImageResource(R.mipmap.down_icon);
                    isAppSectionCollapsed = true;
                }
            }
        });
        setCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCameraSectionCollapsed) {
                    showCamera.setVisibility(View.VISIBLE);
                    ivSetCamera.setImageResource(R.mipmap.camera_icon_checked);
                    ivSetCameraShow.setImageResource(R.mipmap.up_icon);
                    isCameraSectionCollapsed = false;
                } else {
                    showCamera.setVisibility(View.GONE);
                    ivSetCamera.setImageResource(R.mipmap.camera_icon);
                    ivSetCameraShow.setImageResource(R.mipmap.down_icon);
                    isCameraSectionCollapsed = true;
                }
            }
        });

        // Opens LocalFileActivity and finishes this screen, so back from the local files does not
        // return here.
        setLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LocalFileActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    // ------------EventBus---------
    public void onEventMainThread(String show) {
        if ("show".equals(show)) {
            showBottom.setVisibility(View.VISIBLE);
        } else {
            showBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (isRecording) {
            mToastComon.ToastShow(this, Toast.LENGTH_SHORT, R.string.toast_stop_record);
        } else if (isFirst) {
            mToastComon.ToastShow(this, Toast.LENGTH_SHORT, R.string.toast_exit_app);
            lastTimeMillis = System.currentTimeMillis();
            isFirst = false;
        } else {
            long currentTime = System.currentTimeMillis();
            // Presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only show the toast
            // again, and the window then runs from 2500 ms.
            if (currentTime - lastTimeMillis < 2000) {
                System.exit(0);
            } else {
                mToastComon.ToastShow(this, Toast.LENGTH_SHORT, R.string.toast_exit_app);
                lastTimeMillis = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        Log.e("aaaaaa", "进来了");
    }

    /**
     * The fragment's recording state, set through TYPE_IS_RUNNING. It guards the file button, the
     * settings button and back.
     */
    private boolean isRecording;

    /**
     * Asks the device to save all settings, then closes the loading dialog and the drawer and
     * shows the success toast, only when the device confirmed the save. The save request runs on
     * the calling thread, so callers call it from a worker.
     */
    void saveAllSettings() {
        String saved = null;
        try {
            saved = NVTKitModel.devSaveAllSettings(); // 保存所有设置
        } catch (Exception e) {
        }
        // The loading dialog closes whether or not the save succeeded. Any non-null reply counts
        // as confirmation for the toast.
        setLoading(false);
        final boolean isSaved = saved != null;
        runOnUiThread(new Runnable() {
            public void run() {
                drawerLayout.closeDrawer(drawerContent);
                if (isSaved) {
                    mToastComon.ToastShow(MainActivity.this, Toast.LENGTH_SHORT, R.string.set_success);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopChronometer(chronometer);
        // onResume attaches the camera's events again.
        NVTKitModel.removeWifiEventListener();
    }

    private void menuShow() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (pausedialog != null) {
            pausedialog.dismiss();
        }
        if (psDialog != null) {
            psDialog.dismiss();
        }
    }

    /**
     * Queries the SSID and passphrase on the calling thread, which is the main thread both from
     * onCreate and from system_reset(). If the query throws, ssidInfo stays null, and the SSID and
     * password workers then fail inside their own catch. All listeners are set again on each call.
     */
    private void initUI() {
        try {
            ssidInfo = NVTKitModel.qrySSID();
        } catch (Exception e) {
            e.printStackTrace();
        }

        menuShow();
        try {
            // SSID row: a text dialog prefilled with the shown name. Confirming a valid name
            // starts the reconnect flow described inside.
            set1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder editDialog = new AlertDialog.Builder(MainActivity.this);
                    View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                    TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                    title.setText(getString(R.string.set_new_ssid));
                    editDialog.setCustomTitle(mTitleView);
                    final EditText editText = new EditText(MainActivity.this);
                    // Spaces are removed from the shown name before it is prefilled: "My Cam" is
                    // offered as "MyCam".
                    String text = textView_camera_info_SSID.getText().toString().replaceAll(" ", "");
                    if (text != null) {
                        editText.setText(text);
                    }

                    editDialog.setView(editText);
                    editDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Only the length is checked: an empty name or one over 24
                            // characters is dropped with no message.
                            if (!editText.getText().toString().isEmpty() && editText.getText().toString().length() <= 24) {
                                setLoading(true);
                                startChronometer(chronometer);
                                isConecting = true;
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Reconnect flow: loading is shown and the 20 s timer
                                        // starts. The camera gets the new name, and after 3 s the
                                        // phone is given a network entry for it using the old
                                        // passphrase. mReceiver ends the wait when the phone joins
                                        // the network named MyApp.SSID. Otherwise the timer shows
                                        // the failure dialog.
                                        try {
                                            // The camera's event listener is removed before the
                                            // change. This branch leaves it removed until the next
                                            // onResume, while the password branch adds it back
                                            // with resetWifiEventListener.
                                            NVTKitModel.removeWifiEventListener();
                                            NVTKitModel.netSetSSID("" + editText.getText());
                                            Thread.sleep(3000);
                                            String ssid = editText.getText().toString();
                                            // MyApp.SSID is updated after the wait and before the
                                            // phone gets the network entry. From here on,
                                            // mReceiver can match the new name.
                                            MyApp.SSID = ssid;
                                            wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, ssidInfo.get("passphrase").toString(), 3));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                    editDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // 故意留空
                        }
                    });
                    editDialog.show();
                }
            });
            // Password row: an empty text dialog. Only passwords of accepted length are sent,
            // followed by a phone network entry for the current camera SSID.
            set2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder editDialog = new AlertDialog.Builder(MainActivity.this);
                    View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                    TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                    title.setText(getString(R.string.set_new_pwd));
                    editDialog.setCustomTitle(mTitleView);
                    final EditText editText = new EditText(MainActivity.this);
                    editText.setText("");
                    editDialog.setView(editText);
                    editDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Length rule: under 8 characters only closes loading, 8 to 24 starts
                            // the change, and over 24 does nothing. For example, "pass1234" (8
                            // characters) goes through and "pass" does not.
                            if (editText.getText().toString().equals(null)) {
                                setLoading(false);

                            } else if (editText.getText().toString().length() < 8) {
                                setLoading(false);

                            } else if (editText.getText().toString().length() <= 24) {
                                setLoading(true);
                                startChronometer(chronometer);
                                isConecting = true;
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            NVTKitModel.removeWifiEventListener();
                                            NVTKitModel.netSetPassword("" + editText.getText());
                                            Thread.sleep(3000);
                                            Log.e("当前的SSID", ssidInfo.get("ssid").toString());
                                            // MyApp.PWD is set after the 3 s wait. The phone entry
                                            // pairs the camera's current SSID from ssidInfo with
                                            // the new password.
                                            MyApp.PWD = editText.getText().toString();
                                            wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssidInfo.get("ssid").toString(), editText.getText().toString(), 3));
                                            NVTKitModel.resetWifiEventListener();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                    });

                    editDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // 故意留空
                        }
                    });
                    editDialog.show();
                }
            });
            // Motion-detection checkbox. It sends the opposite of isMotionDetect, then saves. The
            // system-reset flow unchecks this box, which can fire this listener.
            CheckBox_motionDetect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isInitDone) {
                            setLoading(true);
                            new Thread(new Runnable() {
                                public void run() {
                                    // The flag, not isChecked, decides the value sent: with
                                    // isMotionDetect false, the first change sends true and sets
                                    // the flag to true.
                                    if (isMotionDetect) {
                                        NVTKitModel.setMovieMotionDet(false);
                                        isMotionDetect = false;
                                    } else {
                                        NVTKitModel.setMovieMotionDet(true);
                                        isMotionDetect = true;
                                    }
                                    saveAllSettings();
                                    setLoading(false);
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Audio checkbox, with the same flip as motion detection. A null reply only logs
            // "movie_audio fail", and the flag is flipped anyway.
            CheckBox_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isInitDone) {
                            setLoading(true);
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        String result;
                                        if (isAudio) {
                                            result = NVTKitModel.setMovieAudio(false);
                                            isAudio = false;
                                        } else {
                                            result = NVTKitModel.setMovieAudio(true);
                                            isAudio = true;
                                        }
                                        if (result == null) {
                                            Log.e(TAG, "movie_audio fail");
                                        }
                                    } catch (Exception e) {
                                    }
                                    saveAllSettings();
                                    setLoading(false);
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Checkbox for setMovieDTOSD, with the same flip. An exception from the request is
            // dropped and the save still runs.
            CheckBox_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isInitDone) {
                            setLoading(true);
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        if (isTime) {
                                            NVTKitModel.setMovieDTOSD(false);
                                            isTime = false;
                                        } else {
                                            NVTKitModel.setMovieDTOSD(true);
                                            isTime = true;
                                        }
                                    } catch (Exception e) {
                                    }
                                    saveAllSettings();
                                    setLoading(false);
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Cyclic-recording row. Labels come from list_cyclic_rec and sent values from
            // list_cyclic_rec_index at the same position, so the two static lists must stay
            // aligned.
            set3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        ArrayAdapter<String> adapter_CyclicRecord = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_cyclic_rec);
                        View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                        TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                        title.setText(R.string.set_video_recyle);
                        new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(adapter_CyclicRecord, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, final int which) {
                                setLoading(true);
                                // The label changes on the UI thread before the request is sent,
                                // so it shows the choice even if the request fails.
                                textView_record_info_cyclicRecord.setText(ProfileItem.list_cyclic_rec.get(which));
                                new Thread(new Runnable() {
                                    public void run() {

                                        NVTKitModel.setMovieCyclicRec(ProfileItem.list_cyclic_rec_index.get(which));
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // After a 500 ms pause, the video page, when it is
                                                // the current tab, re-reads the cycle time, runs its
                                                // onResume and closes its own loading dialog.
                                                if (MyApp.page == 0) {
                                                    videoFragment.getCyclicTime();
                                                    videoFragment.onResume();
                                                    videoFragment.setLoading(false);
                                                }
                                            }
                                        });
                                        saveAllSettings();
                                        setLoading(false);
                                    }
                                }).start();
                                dialog.dismiss();
                            }
                        }).create().show();
                    } catch (Exception e) {
                    }
                }
            });
            // Recording-size row. It lists movie_res_infoList and sends the movie_res_indexList
            // entry at the same position; the label is updated after the save.
            set4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, movie_res_infoList);
                        View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                        TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                        title.setText(R.string.set_reslution);
                        new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, final int which) {
                                setLoading(true);
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            NVTKitModel.setMovieRecordSize(movie_res_indexList.get(which));

                                            try {
                                                Thread.sleep(300);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        saveAllSettings();
                                        setLoading(false);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView_record_info_recSize.setText(movie_res_infoList.get(which));
                                            }
                                        });
                                        // Called on this worker thread, not on the UI thread, and
                                        // only while the video tab is current.
                                        if (MyApp.page == 0) {
                                            videoFragment.getRelotionMax(which);
                                        }
                                    }
                                }).start();

                                dialog.dismiss();
                            }
                        }).create().show();
                    } catch (Exception e) {
                    }
                }
            });
            // Row for setMovieEV. It shows list_movie_ev and sends list_movie_ev_index at the
            // chosen position. The label is set after saveAllSettings returns.
            set6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_movie_ev);
                        View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                        TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                        title.setText(R.string.set_baoguang);
                        new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, final int which) {
                                setLoading(true);
                                new Thread(new Runnable() {
                                    public void run() {
                                        NVTKitModel.setMovieEV(ProfileItem.list_movie_ev_index.get(which));
                                        saveAllSettings();
                                        setLoading(false);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView_baoguang.setText(ProfileItem.list_movie_ev.get(which));
                                            }
                                        });
                                    }
                                }).start();
                                dialog.dismiss();
                            }
                        }).create().show();
                    } catch (Exception e) {
                    }
                }
            });
            // Photo-size row. Labels come from list_capturesize and values from
            // list_capturesize_index. When the photo tab is current, the fragment is told the
            // chosen position right after the dialog closes, on the UI thread.
            set5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_capturesize);
                        View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                        TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                        title.setText(R.string.set_photo);
                        new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, final int which) {
                                setLoading(true);
                                new Thread(new Runnable() {
                                    public void run() {
                                        NVTKitModel.setPhotoSize(ProfileItem.list_capturesize_index.get(which));
                                        saveAllSettings();
                                        setLoading(false);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(which));
                                            }
                                        });
                                    }
                                }).start();

                                dialog.dismiss();
                                if (MyApp.page == 1) {
                                    photoSetFragment.getPhoto(which);
                                }
                            }
                        }).create().show();
                    } catch (Exception e) {
                    }
                }
            });
            // The TV-output row opens its dialog only when list_tvformat is loaded. Otherwise a
            // click does nothing.
            showTvOutLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        if (ProfileItem.list_tvformat != null) {
                            ArrayAdapter<String> adapter_TVformat = new ArrayAdapter<String>(MainActivity.this, R.layout.simple, ProfileItem.list_tvformat);
                            View mTitleView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_title, null);
                            TextView title = (TextView) mTitleView.findViewById(R.id.custom_title);
                            title.setText(R.string.set_tv_out);
                            new AlertDialog.Builder(MainActivity.this).setCustomTitle(mTitleView).setAdapter(adapter_TVformat, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, final int which) {
                                    setLoading(true);
                                    // Label first, then the request, then saveAllSettings() on the worker.
                                    textView_adv_setting_TVformat.setText(ProfileItem.list_tvformat.get(which));
                                    new Thread(new Runnable() {
                                        public void run() {
                                            NVTKitModel.setTVFormat(ProfileItem.list_tvformat_index.get(which));
                                            saveAllSettings();
                                            setLoading(false);
                                        }
                                    }).start();
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Card-format row. After confirmation, a worker checks the card status and formats
            // only when the status is not "0". It then shows the new free space and runs the
            // resume steps again.
            textView_card_format.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    final CustomDialogHint.Builder builder = new CustomDialogHint.Builder(MainActivity.this);
                    builder.setMessage(R.string.menu_format);
                    builder.setTitle(R.string.set_card_format);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            setLoading(true);
                            new Thread(new Runnable() {
                                public void run() {
                                    // An empty or null status skips both branches and only
                                    // closes the loading dialog.
                                    String card = NVTKitModel.qryCardStatus();
                                    if (!TextUtils.isEmpty(card)) {
                                        if ("0".equals(card)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setLoading(false);
                                                    Toast.makeText(MainActivity.this, R.string.toast_no_sdcard, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } else {
                                            NVTKitModel.devFormatStorage("1"); //格式化卡
                                            String freeSpace = NVTKitModel.qryDiskSpace(); //剩余空间查询
                                            final String s1;
                                            // The free-space string is a byte count. It is scaled
                                            // by 1024 and shown in the largest unit that gives at
                                            // least 1, with at most two decimals. For example,
                                            // 1610612736 gives "1.5 GB", 524288000 gives "500 MB"
                                            // and 512000 gives "500 KB". A null or non-numeric
                                            // reply only closes the loading dialog.
                                            Double space;
                                            try {
                                                space = Double.parseDouble(freeSpace);
                                            } catch (Exception e) {
                                                setLoading(false);
                                                return;
                                            }
                                            Double space_in_kb = space / 1024;
                                            Double space_in_mb = space_in_kb / 1024;
                                            Double space_in_gb = space_in_mb / 1024;
                                            String final_value;
                                            if (space_in_gb < 1) { //不足1GB
                                                // Each unit is chosen by comparing with 1 after the
                                                // divisions, so rounding can show the boundary in
                                                // the smaller unit: 1048575 bytes gives 0.99999 MB
                                                // and is shown as "1024 KB", while 1073741824 bytes
                                                // shows "1 GB".
                                                if (space_in_mb < 1) {
                                                    final_value = new DecimalFormat("#.##").format(space_in_kb) + " KB";
                                                } else {
                                                    final_value = new DecimalFormat("#.##").format(space_in_mb) + " MB";
                                                }
                                            } else {
                                                final_value = new DecimalFormat("#.##").format(space_in_gb) + " GB";
                                            }
                                            s1 = final_value;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    textView_card_info_space.setText(s1);
                                                    // Calling onResume directly attaches the event
                                                    // listener again, shows loading and starts
                                                    // setDeviceStatus, whose worker closes loading when
                                                    // it finishes.
                                                    onResume();
                                                }
                                            });
                                            saveAllSettings();
                                            setLoading(false);
                                        }
                                    } else {
                                        setLoading(false);
                                    }
                                }
                            }).start();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int arg1) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
            // System-reset row. After confirmation, a worker sends custom command 3011, waits 1 s,
            // saves, reloads everything through getRec, resets the video page to resolution 0,
            // then unchecks motion detection and refreshes the current page.
            button_system_reset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    final CustomDialogHint.Builder builder = new CustomDialogHint.Builder(MainActivity.this);
                    builder.setMessage(R.string.menu_reset);
                    builder.setTitle(R.string.set_reset_system);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                            setLoading(true);
                            new Thread(new Runnable() {
                                public void run() {
                                    NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3011");
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    saveAllSettings();
                                    // getRec starts its own thread, so the reload runs alongside
                                    // the rest of this worker. It is not finished when the UI
                                    // refresh below runs.
                                    getRec();
                                    // which is the dialog's button id (-1), no resolution: the first one
                                    if (MyApp.page == 0) {
                                        videoFragment.getRelotionMax(0);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // setChecked(false) fires the motion listener only if
                                            // the box was checked. With isInitDone true, that
                                            // listener then sends its own motion-detection change
                                            // and another save.
                                            CheckBox_motionDetect.setChecked(false);
                                            if (MyApp.page == 0) {
                                                videoFragment.onResume();
                                            }
                                            if (MyApp.page == 1) {
                                                photoSetFragment.onResume();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int arg1) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Refreshes ssidInfo and the SSID and password labels on a worker, then sets the app version
     * label, closes loading and sets isInitDone. onResume starts it, so it runs on every return to
     * the screen.
     */
    private void setDeviceStatus() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // This replaces the map that initUI stored. The SSID and password change
                    // workers read whichever map was stored last.
                    ssidInfo = NVTKitModel.qrySSID();
                    WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    final WifiInfo info = wifiManager.getConnectionInfo();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (ssidInfo != null) {
                                if (ssidInfo.get("ssid") != null) {
                                    textView_camera_info_SSID.setText(ssidInfo.get("ssid").toString());
                                }
                                textView_camera_info_SSID.setText(info.getSSID().subSequence(1, info.getSSID().length() - 1));

                                if (ssidInfo.get("passphrase") != null) {
                                    textView_camera_info_pwd.setText(ssidInfo.get("passphrase").toString());
                                }
                                textView_camera_info_pwd.setText("********");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        TextView textView_system_APP_version = (TextView) findViewById(R.id.textView_system_APP_version);
                        try {
                            // The label reads "CAMAPP (" followed by the installed versionName and
                            // ")". If the lookup fails, the failure is logged and the label is
                            // left as it is.
                            textView_system_APP_version.setText("CAMAPP (" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setLoading(false);
                    }
                });
                // Set even when the queries above failed, so the checkboxes start sending commands
                // after the first resume in any case.
                isInitDone = true;
            }
        }).start();
    }

    /**
     * Auto-test path for "111&n". It sends command 2002 with par equal to the position given, so
     * "111&1" sends par=1. After 100 ms it sends the same 2015 follow-up as the set2008 row. It
     * does not save the settings.
     */
    private void record_info_recSize(final int which) {
        setLoading(true);
        String s = movie_res_infoList.get(which);
        new Thread(new Runnable() {
            public void run() {
                try {
                    NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2002&par=" + which);
                    Thread.sleep(100);
                    NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2015&par=1");
                    setLoading(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label is set only when the recording list has been loaded.
                            // Otherwise the row keeps its old text.
                            if (movie_res_infoList.size() != 0) {
                                textView_record_info_recSize.setText(movie_res_infoList.get(which));
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Auto-test path for "130&n". It sends the list_capturesize_index entry at position n, the
     * same value as the photo-size row, but without saving. A null reply only logs "capturesize
     * fail".
     */
    private void photo_info_photoSize(final int which) {
        setLoading(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    String result = NVTKitModel.setPhotoSize(ProfileItem.list_capturesize_index.get(which));
                    if (result == null) {
                        Log.e(TAG, "capturesize fail");
                    }
                    setLoading(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView_photo_info_photoSize.setText(ProfileItem.list_capturesize.get(which));
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Auto-test path for "150". Unlike the card-format row, it formats without checking the card
     * status first. It then shows the free space in the same KB, MB or GB form.
     */
    private void card_format() {
        setLoading(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    NVTKitModel.devFormatStorage("1");
                    String freeSpace = NVTKitModel.qryDiskSpace(); //剩余空间查询
                    final String s1;
                    // A null or non-numeric reply throws here, and the catch only closes the
                    // loading dialog.
                    Double space = Double.parseDouble(freeSpace);
                    Double space_in_kb = space / 1024;
                    Double space_in_mb = space_in_kb / 1024;
                    Double space_in_gb = space_in_mb / 1024;
                    String final_value;
                    if (space_in_gb < 1) {//不足1GB
                        if (space_in_mb < 1) {
                            final_value = new DecimalFormat("#.##").format(space_in_kb) + " KB";
                        } else {
                            final_value = new DecimalFormat("#.##").format(space_in_mb) + " MB";
                        }
                    } else {
                        final_value = new DecimalFormat("#.##").format(space_in_gb) + " GB";
                    }
                    s1 = final_value;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView_card_info_space.setText(s1);
                        }
                    });
                    setLoading(false);
                } catch (Exception e) {
                    setLoading(false);
                }
            }
        }).start();
    }

    /**
     * Auto-test path for "170" and "180". After devSysReset returns, initUI runs again on the UI
     * thread. It queries the SSID on that thread and sets every drawer listener again.
     */
    private void system_reset() {
        setLoading(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    NVTKitModel.devSysReset(); //系统复位
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initUI();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    //接口回调函数 ，实现fragment之间 传值
    @Override
    public void onFragmentInteraction(Interaction interaction) {
        // Receives state from the two fragments. TYPE_IS_RUNNING updates isRecording and passes it
        // to the tab adapter. TYPE_PHOTO sets the photo-size label.
        switch (interaction.getType()) {
            case Interaction.TYPE_IS_RUNNING: // 录像状态
                isRecording = interaction.isRunning();
                tabAdapter.isRecording(isRecording);
                break;
            case Interaction.TYPE_PHOTO: // 照片分辨率
                textView_photo_info_photoSize.setText(interaction.getRelotion());
                break;
            case Interaction.TYPE_RESULION: // 录像分辨率
                // The value "0" or "1" is read as a position in autoRecordList and shown on the
                // tvSing row: "1" shows the open label. Any other text is shown as the
                // recording-size label.
                if (!"1".equals(interaction.getRelotion()) && !"0".equals(interaction.getRelotion())) {
                    textView_record_info_recSize.setText(interaction.getRelotion());
                } else {
                    tvSing.setText(autoRecordList.get(Integer.valueOf(interaction.getRelotion())));
                }
                break;
        }
    }

    /**
     * Only closes the drawer.
     */
    @Override
    public void onClick(View view) {
        drawerLayout.closeDrawer(drawerContent);
    }

    /**
     * Ticks once a second while a reconnect is pending. When the text reaches "00:00:20", 20 s
     * after startChronometer(), it closes loading, stops the timer and opens the failure dialog. This
     * matches only while the "00:" prefix from startChronometer() is in place.
     */
    public class OnChronometerTickListenerImpl implements Chronometer.OnChronometerTickListener {

        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Compares the shown text, not the elapsed time. Because startChronometer resets the
            // base, a new change restarts the count at "00:00:00" and the full 20 s apply again.
            String time = chronometer.getText().toString();
            Log.e("aaaaaaaaa  ： ", time);
            if ("00:00:20".equals(time)) {
                setLoading(false);
                stopChronometer(MainActivity.this.chronometer);
                backWifi();
            }
        }
    }

}
