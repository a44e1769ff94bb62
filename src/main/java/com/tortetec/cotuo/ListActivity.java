/*
 * Lists the files held on the connected device, lets the user filter them into photos or videos,
 * open one in a gallery or player, and delete several or all of them. onResume switches the device
 * into playback mode on a worker thread, then posts message 1 to handler, which calls initAllFile;
 * the photo and movie tabs call initAllList instead. Each load fetches the file list off the main
 * thread, then on the UI thread refills the shared listData, builds a new AlbumListAdapter and
 * sets the item-click listener. isShow marks multi-select mode, mCheckedData holds the adapter's
 * current selection, and device Wi-Fi events reach eventHandler, which can send the user back to
 * the connection screen.
 */
package com.tortetec.cotuo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.CustomDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tortetec.ConnectionActivity;
import com.tortetec.CustomDialogHint;
import com.tortetec.MainActivity;
import com.tortetec.album.AlbumListAdapter;
import com.tortetec.album.ListItem;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.FileItem;
import com.tortetec.util.ParseResult;
import com.tortetec.util.ToastComon;
import com.tortetec.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 设备文件列表
 */

public class ListActivity extends Activity {

    // progress bar type 文件下载
    public static final int progress_bar_type = 0;
    /**
     * Holds the URL most recently built by a load loop; each item gets its own copy through
     * setUrl, so after a load this field keeps only the last one. It is written from worker
     * threads.
     */
    private String url2;
    private ListView listView;
    private AlbumListAdapter mCustomListAdapter;
    private RequestQueue mQueue;

    /**
     * Set while the loading dialog is shown, so repeated setLoading2(true) calls show it once. It
     * is read and written only inside setLoading2's UI-thread runnable.
     */
    private boolean isLoading = false;
    private boolean isFirst = true;
    private CustomDialog dialog;
    /**
     * Selected tab: true for photos, false for videos and for "all". Load results read it to set
     * the tab backgrounds' alpha.
     */
    private boolean isPhoto;

    private ImageView mIvBack;
    private ImageView mIvBack2;
    private ImageView ivChoose;
    private ImageView ivPhoto;
    private ImageView ivVideo;
    private ImageView ivAll;
    private ToastComon toastComon;
    private TextView textView;
    private TextView down;
    private RelativeLayout file_all;
    private RelativeLayout button_movie;
    private RelativeLayout button_photo;

    /**
     * Passed to every AlbumListAdapter as its third argument; initAllList clears it before each
     * filtered load.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private ProgressDialog pDialog;
    private DownloadFileFromURL downloadFileFromURL;
    private TextView fileTitle;
    private ImageView change_phone;
    private boolean isPause = false;
    private ProgressDialog pausedialog;
    /**
     * Local file that the cancel button of the download dialog deletes.
     */
    private File cancleFile;
    /**
     * True while multi-select delete mode is on; item taps open nothing while it is set.
     */
    private boolean isShow = false;
    private CheckBox chooseAll;
    private ImageView chooseAllDelete;
    private RelativeLayout showDelteAll;
    private TextView tvDeleteAll;
    /**
     * Reply of the last changeMode call, written by the worker thread in onResume.
     */
    private String result;
    /**
     * Created once by backWifi and reused, so repeated Wi-Fi errors show one dialog, not a stack
     * of them.
     */
    private ProgressDialog psDialog;
    private static final String TAG = "ListActivity";
    /**
     * Selection the multi-select delete button reads. It is replaced by the list the adapter
     * reports through its callback, and reset to a new empty list on every load.
     */
    private List<ListItem> mCheckedData = new ArrayList<ListItem>();
    /**
     * One list object shared with each adapter and with the select-all listener; loads clear and
     * refill it in place instead of assigning a new list.
     */
    private ArrayList<ListItem> listData = new ArrayList<ListItem>();
    private DownloadFileFromURL MovieDownloadFileFromURL;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread. Message 1 comes from the onResume worker once the mode switch has returned or
     * failed.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initAllFile();
            }
        }
    };
    private long lastTimeMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_list);
        // Created before initViews registers any listener that shows a toast.
        toastComon = ToastComon.createToastConfig();

        initViews();
    }

    // 初始化界面的操作
    private void initViews() {
        tvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
        // Loading dialog that setLoading2 shows and dismisses; it must exist before the
        // setLoading2(true) call below.
        dialog = new CustomDialog(this);

        listView = (ListView) findViewById(R.id.custom_list);
        fileTitle = (TextView) findViewById(R.id.file);
        change_phone = (ImageView) findViewById(R.id.change_phone);
        ivAll = (ImageView) findViewById(R.id.iv_all);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);

        mQueue = Volley.newRequestQueue(getApplicationContext());
        fileTitle.setText(R.string.file_title);
        change_phone.setImageResource(R.mipmap.change_to_local);
        // Blocks the screen until the first load, started from onResume, ends and calls
        // setLoading2(false).
        setLoading2(true);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack2 = (ImageView) findViewById(R.id.iv_back2);

        // 返回首页
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Goes back to the main screen and finishes this activity, so it is not left
                // underneath.
                Intent intent = new Intent();
                intent.setClass(ListActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        });
        // 退出删除界面
        mIvBack2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Undoes everything the choose button turns on: the tabs become clickable again,
                // the checkboxes are hidden and the header views come back. It uses
                // mCustomListAdapter, so it relies on a load having finished.
                isShow = false;
                showDelteAll.setVisibility(View.GONE);
                mIvBack2.setVisibility(View.GONE);
                file_all.setClickable(true);
                button_movie.setClickable(true);
                button_photo.setClickable(true);
                listView.setEnabled(true);
                mCustomListAdapter.enableItem();
                mCustomListAdapter.noShowCheck();
                change_phone.setVisibility(View.VISIBLE);
                ivChoose.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.VISIBLE);
                fileTitle.setVisibility(View.VISIBLE);
            }

        });
        // 切换到本地文件
        change_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                // Switches to the screen for files stored on the phone and finishes this one.
                intent.setClass(ListActivity.this, LocalFileActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Assigned after the back2 listener above, which also uses it; that works because
        // listeners run only on later clicks, once initViews has returned.
        file_all = (RelativeLayout) findViewById(R.id.file_all);
        // 切换到全部
        file_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setLoading2(true);
                isPhoto = false;
                // Unlike the photo and movie tabs, "all" takes the initAllFile path. That path
                // also sets TimeCode.
                initAllFile();
                // The selected tab gets the colour "#32303d"; the other two get "#272530". The
                // photo and movie handlers set the same pair the other way round.
                file_all.setBackgroundColor(Color.parseColor("#32303d"));
                button_movie.setBackgroundColor(Color.parseColor("#272530"));
                button_photo.setBackgroundColor(Color.parseColor("#272530"));
            }
        });
        button_photo = (RelativeLayout) findViewById(R.id.button_photo);
        // 切换的图片文件
        button_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setLoading2(true);
                // isPhoto is set before initAllList so that the load's UI step uses the new value
                // when it sets the tabs' alpha.
                isPhoto = true;
                file_all.setBackgroundColor(Color.parseColor("#272530"));
                button_movie.setBackgroundColor(Color.parseColor("#272530"));
                button_photo.setBackgroundColor(Color.parseColor("#32303d"));
                // isPhoto is passed by value and captured as a final parameter, so a later tab
                // click cannot change the filter of a load that is already running.
                initAllList(isPhoto);
            }
        });

        button_movie = (RelativeLayout) findViewById(R.id.button_movie);
        // 切换到视频文件
        button_movie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setLoading2(true);
                // The movie tab shares isPhoto == false with the "all" tab; only the method called
                // tells the two loads apart.
                isPhoto = false;
                file_all.setBackgroundColor(Color.parseColor("#272530"));
                button_movie.setBackgroundColor(Color.parseColor("#32303d"));
                button_photo.setBackgroundColor(Color.parseColor("#272530"));
                initAllList(isPhoto);

            }
        });

        ivChoose = (ImageView) findViewById(R.id.iv_choose);
        chooseAll = (CheckBox) findViewById(R.id.choose_all_delete);
        chooseAllDelete = (ImageView) findViewById(R.id.delete_all);
        showDelteAll = (RelativeLayout) findViewById(R.id.show_delete_all);
        // 显示多选删除的选择框
        ivChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters multi-select mode. While it is on, the tabs cannot be clicked, so no
                // reload can replace the adapter and with it the selection.
                isShow = true;
                showDelteAll.setVisibility(View.VISIBLE);
                mIvBack2.setVisibility(View.VISIBLE);
                file_all.setClickable(false);
                button_movie.setClickable(false);
                button_photo.setClickable(false);
                mCustomListAdapter.showCheck();
                change_phone.setVisibility(View.GONE);
                ivChoose.setVisibility(View.GONE);
                mIvBack.setVisibility(View.GONE);
                fileTitle.setVisibility(View.GONE);
            }
        });
        /*
         * 删除全部文件
		 */
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same confirm dialog and delete-everything path as the
                // select-all delete.
                deleteAllData();
            }
        });
        /*
         * 全选数据
		 */
        chooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only sets the choose flag on each item in listData and redraws; it does not fill
                // mCheckedData itself. This is why the delete button also checks
                // chooseAll.isChecked() on its own.
                if (isChecked) {
                    for (int i = 0; i < listData.size(); i++) {
                        listData.get(i).setIsChoose(true);
                    }
                    mCustomListAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < listData.size(); i++) {
                        listData.get(i).setIsChoose(false);
                    }
                    mCustomListAdapter.notifyDataSetChanged();
                }
            }
        });
        /*
         * 多选删除
		 */
        chooseAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked and select-all not ticked, only a toast is shown. When
                // select-all is ticked, the request goes to the delete-everything path instead of
                // deleting item by item.
                if (mCheckedData.size() == 0 && !chooseAll.isChecked()) {
                    toastComon.ToastShow(ListActivity.this, Toast.LENGTH_SHORT, getString(R.string.add_delete_not));
                    return;
                }
                if (chooseAll.isChecked()) {// 如果是全部删除
                    deleteAllData();
                } else {// 如果是非全部删除
                    // Deletes only the items in mCheckedData, as the adapter's callback last
                    // reported them.
                    deleteChooseData();
                }
            }
        });

        // eventHandler is a field set up when the activity was built, so it is already non-null
        // when it is registered here.
        NVTKitModel.setWifiEventListener(eventHandler);

    }
    /*
     * 监听设备的 WiFi 事件，连接异常时提示返回连接界面
	 */
    private Handler eventHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Each event is matched on its text: "6", "3", "7", "-1001" and "-1002" call backWifi.
            // "-9", texts holding the exact word "qwer", and the "SocketHBModel" on/off texts
            // change nothing.
            String info = msg.obj.toString();

            if (Util.isContainExactWord(info, "qwer")) {

            } else if (Util.isContainExactWord(info, "SocketHBModel")) {
                if (Util.isContainExactWord(info, "on")) {
                } else if (Util.isContainExactWord(info, "off")) {
                }
            } else {
                if (info.equals("6")) {
                    backWifi();
                } else if (info.equals("-9")) {

                } else if (info.equals("3")) {
                    backWifi();
                } else if (info.equals("7")) {
                    backWifi();
                } else if (info.equals("-1001")) {
                    backWifi();
                } else if (info.equals("-1002")) {
                    backWifi();
                }

            }
        }
    };

    /**
     * 删除所有数据
     */
    private void deleteAllData() {
        // Confirming starts the delete-all on a worker thread. Either button then leaves
        // multi-select mode with the same set of view resets.
        CustomDialogHint.Builder builder = new CustomDialogHint.Builder(this);
        builder.setMessage(R.string.list_delete_all);
        builder.setTitle(R.string.file_delete_all);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // delAllDeviceFile talks to the device over the network, so it runs off the main
                // thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String ack = null;
                        try {
                            // Only a "success" answer clears the rows from the view; after an
                            // error they stay, as the files may still be on the device.
                            ack = NVTKitModel.delAllDeviceFile();
                        } catch (Exception e) {

                        }
                        final boolean deleted = "success".equals(ack);

                        // The view changes must run on the UI thread, so the result is handed back
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                isShow = false;
                                if (deleted) {
                                    mCustomListAdapter.removeAll();
                                }
                                // This redraw runs even when nothing was removed, so that the list
                                // is shown again with its checkboxes hidden.
                                mCustomListAdapter.notifyDataSetChanged();

                                showDelteAll.setVisibility(View.GONE);
                                mIvBack2.setVisibility(View.GONE);
                                file_all.setClickable(true);
                                button_movie.setClickable(true);
                                button_photo.setClickable(true);
                                listView.setEnabled(true);
                                mCustomListAdapter.noShowCheck();
                                mCustomListAdapter.enableItem();
                                change_phone.setVisibility(View.VISIBLE);
                                ivChoose.setVisibility(View.VISIBLE);
                                mIvBack.setVisibility(View.VISIBLE);
                                fileTitle.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).start();

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling leaves multi-select mode without deleting anything or clearing the
                // checked flags.
                dialogInterface.dismiss();
                isShow = false;
                showDelteAll.setVisibility(View.GONE);
                mIvBack2.setVisibility(View.GONE);
                file_all.setClickable(true);
                button_movie.setClickable(true);
                button_photo.setClickable(true);
                listView.setEnabled(true);
                mCustomListAdapter.noShowCheck();
                mCustomListAdapter.enableItem();
                change_phone.setVisibility(View.VISIBLE);
                ivChoose.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.VISIBLE);
                fileTitle.setVisibility(View.VISIBLE);
            }
        });
        builder.create().show();
    }

    /**
     * 多选删除，用户选择了几个选项，就删除几个项
     */
    private void deleteChooseData() {
        // On confirm, a worker thread deletes the checked files one by one. A failed or throwing
        // delete does not stop the loop, so the rest are still tried.
        CustomDialogHint.Builder builder = new CustomDialogHint.Builder(this);
        builder.setMessage(getString(R.string.add_delete_choose_camera));
        builder.setTitle(getString(R.string.add_delete_choose_camera));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        for (int i = 0; i < mCheckedData.size(); i++) {
                            String encodedurl = null;
                            try {
                                // Each device path is URL-encoded before it is sent. For example,
                                // "A:\X\1.JPG" becomes "A%3A%5CX%5C1.JPG". ISO-8859-1 is a charset
                                // every Java platform must support, so the catch below is not
                                // expected to run.
                                encodedurl = URLEncoder.encode(mCheckedData.get(i).getFpath(), "ISO-8859-1");
                                Log.e("path------", mCheckedData.get(i).getFpath() + "  enurl---" + encodedurl);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            try {
                                String ack = NVTKitModel.delFileFromUrl(encodedurl);
                                if (!"success".equals(ack)) {
                                    // The toast names the path that the device did not confirm as
                                    // deleted.
                                    toastComon.ToastShow(ListActivity.this, Toast.LENGTH_SHORT, mCheckedData.get(i).getFpath() + "删除失败");
                                }
                            } catch (Exception e) {

                            }
                        }
                        // View and list updates go back to the UI thread once every delete request
                        // has returned.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                isShow = false;
                                // Removes the checked rows at once. Calling onResume starts the
                                // same mode switch and full reload as a real resume, and that
                                // reload later replaces listData with what the device still
                                // reports.
                                listData.removeAll(mCheckedData);
                                onResume();
                                // The reload runs asynchronously, so the selection is cleared here
                                // first and cannot be reused by a later delete.
                                mCheckedData.clear();
                                mCustomListAdapter.clearCheckedMap();
                                mCustomListAdapter.notifyDataSetChanged();
                                showDelteAll.setVisibility(View.GONE);
                                mIvBack2.setVisibility(View.GONE);
                                file_all.setClickable(true);
                                button_movie.setClickable(true);
                                button_photo.setClickable(true);
                                listView.setEnabled(true);
                                mCustomListAdapter.noShowCheck();
                                mCustomListAdapter.enableItem();
                                change_phone.setVisibility(View.VISIBLE);
                                ivChoose.setVisibility(View.VISIBLE);
                                mIvBack.setVisibility(View.VISIBLE);
                                fileTitle.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.dismiss();
                isShow = false;
                showDelteAll.setVisibility(View.GONE);
                mIvBack2.setVisibility(View.GONE);
                file_all.setClickable(true);
                button_movie.setClickable(true);
                button_photo.setClickable(true);
                listView.setEnabled(true);
                mCustomListAdapter.noShowCheck();
                mCustomListAdapter.enableItem();
                change_phone.setVisibility(View.VISIBLE);
                ivChoose.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.VISIBLE);
                fileTitle.setVisibility(View.VISIBLE);
            }
        });
        builder.create().show();
    }

    /**
     * 设置返回到ConnectionActivity
     */
    private void toWifi() {
        // Leaves for the connection screen and finishes this activity.
        Intent intent = new Intent();
        intent.setClass(ListActivity.this, ConnectionActivity.class);
        startActivity(intent);
        finish();
    }

    private void backWifi() {

        // The first call builds a dialog that can't be cancelled and whose only button leads to
        // the connection screen. Later calls show the same dialog again only if it is hidden.
        if (psDialog == null) {
            psDialog = new ProgressDialog(this);
            psDialog.setMessage(getString(R.string.toast_back_introduce));
            psDialog.setCancelable(false);
            // BUTTON2 is the older name of the negative-button slot.
            psDialog.setButton(ProgressDialog.BUTTON2, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    toWifi();
                    finish();
                }
            });
            // show() can throw once the activity's window is no longer valid; the error is printed
            // instead of crashing.
            try {
                psDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (!psDialog.isShowing()) {
                    psDialog.show();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // changeMode and the follow-up list fetch talk to the device over the network, so they run
        // off the main thread. The list is reloaded even if changeMode throws; the reload closes
        // the loading dialog.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    result = NVTKitModel.changeMode(NVTKitModel.MODE_PLAYBACK);
                } catch (Exception e) {

                }
                // Posted whether or not changeMode succeeded; handler then runs initAllFile on the
                // UI thread, which starts the list fetch.
                handler.sendEmptyMessage(1);
            }
        }).start();
        // Highlights the "all" tab, to match the initAllFile load that was just started.
        file_all.setBackgroundColor(Color.parseColor("#32303d"));
        button_movie.setBackgroundColor(Color.parseColor("#272530"));
        button_photo.setBackgroundColor(Color.parseColor("#272530"));
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the main screen is then started in its
        // place.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean checkThumbnailGetAble(String imagePath) {
        // Sends a synchronous HTTP GET for the path with custom=1&cmd=4001 added. It returns true
        // only when the body contains "xml", and false after an I/O error. It blocks, so it must
        // not run on the main thread.
        HttpGet httpget1 = new HttpGet(imagePath + "?custom=1&cmd=4001");

        HttpClient client1 = new DefaultHttpClient();
        boolean is = false;
        HttpResponse response1;
        try {
            response1 = client1.execute(httpget1);
            String responseBody = EntityUtils.toString(response1.getEntity(), "UTF-8");
            is = responseBody.contains("xml");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return is;

    }

    private void initAllFile() {

        // The device list is fetched on a worker thread; only the UI step at the end touches views
        // and listData.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    ParseResult result = NVTKitModel.getFileList();
                    // No answer from the device (null) lists nothing, as initAllList does.
                    ArrayList<FileItem> fileItems = result == null ? null : result.getFileItemList();

                    final ArrayList<ListItem> loadedItems = new ArrayList<ListItem>();
                    if (fileItems != null) {

                        // Each entry is inserted at index 0, so the device order is reversed:
                        // entries [a, b, c] show as [c, b, a].
                        for (int i = 0; i < result.getFileItemList().size(); i++) {
                            ListItem item = new ListItem();

                            String url = result.getFileItemList().get(i).FPATH;

                            url = url.replace("A:", "http://" + Util.getDeciceIP());
                            url2 = url.replace("\\", "/");

                            item.setUrl(url2);
                            item.setName(result.getFileItemList().get(i).NAME);
                            item.setFpath(result.getFileItemList().get(i).FPATH);
                            item.setTime(result.getFileItemList().get(i).TIME);
                            item.setSize(result.getFileItemList().get(i).SIZE);
                            item.setTimeCode(result.getFileItemList().get(i).TIMECODE);
                            item.setIsChoose(false);
                            loadedItems.add(0, item);
                        }
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // listData is cleared and refilled in place rather than replaced, here
                            // on the UI thread, as the adapter on screen and the select-all
                            // listener both hold this same list object.
                            listData.clear();
                            listData.addAll(loadedItems);

                            // Alpha 255 draws a tab's background fully and 100 dims it. Here
                            // isPhoto picks which of the photo and movie tabs stands out.
                            if (isPhoto) {
                                button_photo.getBackground().setAlpha(255);
                                button_movie.getBackground().setAlpha(100);
                            } else {
                                button_photo.getBackground().setAlpha(100);
                                button_movie.getBackground().setAlpha(255);
                            }
                            // A new adapter is built on every load, so any checked state from the
                            // previous list is dropped, the selection the delete button reads
                            // with it. mCustomListAdapter stays null until the first load finishes.
                            mCheckedData = new ArrayList<ListItem>();
                            mCustomListAdapter = new AlbumListAdapter(ListActivity.this, listData, list);
                            mCustomListAdapter.setOnCheckedDataListener(new AlbumListAdapter.OnCheckedDataListener() {

                                @Override
                                public void checkedData(List<ListItem> data) {
                                    // A null report from the adapter is ignored, so the last
                                    // selection stays in place.
                                    if (data != null) {
                                        mCheckedData = data;
                                    }
                                }
                            });
                            listView.setAdapter(mCustomListAdapter);

                            mCustomListAdapter.notifyDataSetChanged();
                            // Closes the loading dialog opened by a tab click or by initViews.
                            setLoading2(false);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ListItem item = (ListItem) listView.getItemAtPosition(position);
                                    // In multi-select mode a tap only toggles the adapter's check
                                    // state, so nothing is opened.
                                    if (!isShow) {
                                        Log.e("ListActivity", "seName : " + item.getName());
                                        Log.e("ListActivity", "setUrl : " + item.getUrl());
                                        Log.e("ListActivity", "setFpath : " + item.getFpath());
                                        Log.e("ListActivity", "setTime : " + item.getTime());


                                        // Names holding the exact word "JPG" open in
                                        // GalleryActivity, together with their list position; all
                                        // others open in PlaybackActivity. Either way a local copy
                                        // with the same name is preferred to the device URL.
                                        if (Util.isContainExactWord(item.getName(), "JPG")) {
                                            //判断JPG的格式的文件是否存在如果存在将本地的路径传给GalleryActivity，如果不存在，就还是传网络的ip
                                            File file = new File(Util.local_photo_path + "/" + item.getName());

                                            Intent intent = new Intent(ListActivity.this, GalleryActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", item.getName());
                                            bundle.putString("path", item.getFpath());
                                            bundle.putString("type", "list");
                                            if (file.exists()) {//如果存在，传本地路径
                                                bundle.putString("url", Util.local_photo_path + "/" + item.getName());
                                            } else {//如果不存在传网路径
                                                bundle.putString("url", item.getUrl());
                                            }

                                            bundle.putInt("position", position);
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                        } else {

                                            File file = new File(Util.local_movie_path + "/" + item.getName());

                                            Intent intent = new Intent(ListActivity.this, PlaybackActivity.class);

                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", item.getName());
                                            bundle.putString("path", item.getFpath().toString());
                                            bundle.putString("type", "list");
                                            if (file.exists()) {//如果存在，传本地路径
                                                bundle.putString("url", Util.local_movie_path + "/" + item.getName());
                                            } else {//如果不存在传网路径
                                                bundle.putString("url", item.getUrl());
                                            }

                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // If the fetch or the parse throws, the error is only printed, and listData,
                    // the adapter and the loading dialog stay as they were.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts the work to the UI thread, so callers on any thread can use it. Closing also dismisses
     * pausedialog if it exists. An exception from show or dismiss is ignored.
     */
    private void setLoading2(final boolean isOpen) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (isOpen) {
                        if (!isLoading) {
                            dialog.setCancelable(false);
                            dialog.show();
                            isLoading = true;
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

    private void initAllList(final boolean isPhoto) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same fetch and URL building as initAllFile, but filtered: the photo tab keeps
                // names where Util.isContainExactWord(name, "JPG") holds, the movie tab keeps
                // every other name. TimeCode is not set here.
                ParseResult result = NVTKitModel.getFileList();
                final ArrayList<ListItem> loadedItems = new ArrayList<ListItem>();
                // The map list shared with the adapter is emptied before each filtered load.
                list.clear();

                // A null result or a null item list gives an empty list on screen instead of an
                // error.
                if (result != null && result.getFileItemList() != null) {
                    for (int i = 0; i < result.getFileItemList().size(); i++) {
                        if (isPhoto) {
                            ListItem item = new ListItem();
                            if (Util.isContainExactWord(result.getFileItemList().get(i).NAME, "JPG")) {
                                String url = result.getFileItemList().get(i).FPATH;
                                url = url.replace("A:", "http://" + Util.getDeciceIP());
                                url2 = url.replace("\\", "/");

                                item.setUrl(url2);
                                item.setName(result.getFileItemList().get(i).NAME);
                                item.setFpath(result.getFileItemList().get(i).FPATH);
                                item.setTime(result.getFileItemList().get(i).TIME);
                                item.setSize(result.getFileItemList().get(i).SIZE);
                                loadedItems.add(0, item);
                            }
                        } else {
                            ListItem item = new ListItem();
                            if (!Util.isContainExactWord(result.getFileItemList().get(i).NAME, "JPG")) {
                                String url = result.getFileItemList().get(i).FPATH;

                                url = url.replace("A:", "http://" + Util.getDeciceIP());
                                url2 = url.replace("\\", "/");

                                item.setUrl(url2);
                                item.setName(result.getFileItemList().get(i).NAME);
                                item.setFpath(result.getFileItemList().get(i).FPATH);
                                item.setTime(result.getFileItemList().get(i).TIME);
                                item.setSize(result.getFileItemList().get(i).SIZE);
                                loadedItems.add(0, item);
                            }
                        }
                    }
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listData.clear();
                        listData.addAll(loadedItems);
                        // Hides the loadingPanel view; this call is already inside the UI-thread
                        // runnable, which setLoading needs.
                        setLoading(false);
                        if (isPhoto) {
                            button_photo.getBackground().setAlpha(255);
                            button_movie.getBackground().setAlpha(100);
                        } else {
                            button_photo.getBackground().setAlpha(100);
                            button_movie.getBackground().setAlpha(255);
                        }
                        mCheckedData = new ArrayList<ListItem>();
                        mCustomListAdapter = new AlbumListAdapter(ListActivity.this, listData, list);
                        mCustomListAdapter.setOnCheckedDataListener(new AlbumListAdapter.OnCheckedDataListener() {
                            @Override
                            public void checkedData(List<ListItem> data) {
                                if (data != null) {
                                    mCheckedData = data;
                                }
                            }
                        });
                        listView.setAdapter(mCustomListAdapter);

                        mCustomListAdapter.notifyDataSetChanged();
                        setLoading2(false);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                                ListItem item = (ListItem) listView.getItemAtPosition(position);
                                // As in the all-files list, a tap while multi-select is showing
                                // opens nothing.
                                if (isShow) {
                                    return;
                                }

                                // In the photo tab every row came through the JPG filter, so each
                                // one goes to the gallery; otherwise the name is checked again to
                                // pick the target screen.
                                if (isPhoto) {
                                    File file = new File(Util.local_photo_path + "/" + item.getName());

                                    Intent intent = new Intent(ListActivity.this, GalleryActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", item.getName());
                                    bundle.putString("path", item.getFpath());
                                    bundle.putString("type", "list");
                                    if (file.exists()) {
                                        bundle.putString("url", Util.local_photo_path + "/" + item.getName());
                                    } else {
                                        bundle.putString("url", item.getUrl());
                                    }

                                    bundle.putInt("position", position);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (Util.isContainExactWord(item.getName(), "JPG")) {
                                    File file = new File(Util.local_photo_path + "/" + item.getName());

                                    Intent intent = new Intent(ListActivity.this, GalleryActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", item.getName());
                                    bundle.putString("path", item.getFpath());
                                    bundle.putString("type", "list");
                                    if (file.exists()) {
                                        bundle.putString("url", Util.local_photo_path + "/" + item.getName());
                                    } else {
                                        bundle.putString("url", item.getUrl());
                                    }

                                    bundle.putInt("position", position);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {

                                    File file = new File(Util.local_movie_path + "/" + item.getName());

                                    // Playback gets the name, the device path and a URL, but no
                                    // list position.
                                    Intent intent = new Intent(ListActivity.this, PlaybackActivity.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", item.getFpath().toString());
                                    Log.e("传过去的path", item.getFpath().toString());
                                    bundle.putString("name", item.getName());
                                    bundle.putString("type", "list");
                                    if (file.exists()) {
                                        bundle.putString("url", Util.local_movie_path + "/" + item.getName());
                                    } else {
                                        bundle.putString("url", item.getUrl());
                                    }

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });
            }
        }).start();

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // showDialog(progress_bar_type), called from the download task's onPreExecute, reaches
        // this method. The framework keeps the dialog it returns and reuses it for later
        // showDialog calls with the same id.
        switch (id) {
            case progress_bar_type: // we set this to 0

                pDialog = new ProgressDialog(this);
                pDialog.setTitle(getString(R.string.file_file_dow));
                pDialog.setMessage(getString(R.string.file_downloading));
                pDialog.setIndeterminate(false);
                // The bar runs from 0 to 100, the same scale as the percentages the task
                // publishes.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.setButton(ProgressDialog.BUTTON2, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Cancelling stops the task and deletes cancleFile, the local file the
                        // download was writing to.
                        downloadFileFromURL.cancel(true);
                        cancleFile.delete();
                        dialog.dismiss();
                    }
                });

                pDialog.show();
                return pDialog;

            default:
                return null;
        }
    }

    private void setLoading(boolean isLoading) {
        // Shows or hides the loadingPanel view; it changes a view, so it must run on the UI
        // thread.
        if (isLoading) {
            findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }

    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Parameters are [URL, local file name]. onPreExecute opens the progress dialog,
         * doInBackground appends the bytes to the local file and publishes percentages, and
         * onPostExecute closes the dialog. fileName is set in doInBackground so that deleteFile
         * can find the same file later.
         */
        private String fileName;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up before any progress
            // arrives.
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        public void deleteFile() {
            File f;
            // Uses the same JPG rule as doInBackground to pick the photo or movie folder, so it
            // deletes the file the download wrote.
            if (Util.isContainExactWord(fileName, "JPG")) {
                f = new File(Util.local_photo_path + "/" + fileName);
                if (f.exists()) {
                    f.delete();
                }
            } else {
                f = new File(Util.local_movie_path + "/" + fileName);
                if (f.exists()) {
                    f.delete();
                }
            }
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Index 1 is the local file name and index 0 is the remote URL.
                String file_name = f_url[1];
                fileName = file_name;
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                String path;
                if (Util.isContainExactWord(file_name, "JPG")) {
                    path = Util.local_photo_path + "/" + file_name;
                } else {
                    path = Util.local_movie_path + "/" + file_name;
                }
                File fileThatExists = new File(path);

                // Opened in append mode, so bytes from an earlier, partial download are kept and
                // the new bytes go after them.
                OutputStream output = new FileOutputStream(path, true);

                //这个就是比较关键的代码了,就是设置下载的断点,就是从哪个位置开始接着下载
                //这个代表的是从已有文件长度开始到结束
                connection.setRequestProperty("Range", "bytes=" + fileThatExists.length() + "-");

                connection.connect();
                int lenghtOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(connection.getInputStream());

                byte data[] = new byte[1024];
                long total = 0;
                // total starts at the local length, so it counts the whole file, not only the new
                // bytes.
                total += fileThatExists.length();//这里要记得加上原来的长度
                int progress = 0;
                while ((count = input.read(data)) != -1) {

                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                    // The logged value divides by the old length plus the new content length. With
                    // 4000 bytes on disk, 6000 served and 3000 read so far, that is 7000 * 100 /
                    // 10000 = 70.
                    if (progress < (int) ((total * 100) / (lenghtOfFile + fileThatExists.length()))) {
                        progress = (int) ((total * 100) / (lenghtOfFile + fileThatExists.length()));
                        Log.e("progress", progress + "");
                    }
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                // The streams are closed only on this normal path.
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            // onPostExecute runs after this returns, whether or not an exception was caught above.
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded

            dismissDialog(progress_bar_type);
            // Runs on the UI thread after doInBackground returns. isPause is reset just below.
            toastComon.ToastShow(ListActivity.this, Toast.LENGTH_SHORT, R.string.toast_download_success);

            // 当下载完成时将isPause设置为false
            isPause = false;

        }

    }
}
