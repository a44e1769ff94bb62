package com.tortetec;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {

    // The camera network the phone should be on, and its password.
    public static String SSID;
    public static String PWD;
    // Firmware version, read by LoadingActivity.
    public static String VERSION;
    // The open tab: 0 video, 1 photo.
    public static int page = 0;
    public static List<String> movieList = new ArrayList<String>();
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
