package com.tortetec.nvtkit;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortetec.util.Util;

import java.util.Map;

import org.videolan.libvlc.VlcEngine;

public class videoPlayForLiveViewTask implements Runnable {

    private SurfaceHolder surfaceHolder;
    private Handler mHandler;
    private SurfaceView surfaceView;

    public videoPlayForLiveViewTask(SurfaceHolder surfaceHolder, Handler mHandler, SurfaceView surfaceView) {
        this.surfaceHolder = surfaceHolder;
        this.mHandler = mHandler;
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {
        // Runs on its own thread, so the URL lookup finishes before the player is created.
        readLinks();
        VlcEngine.createPlayer(Util.movie_url, surfaceHolder, true, mHandler, surfaceView);
        // watches the stream while it plays and restarts the player on repeated problems
        new Thread(new LogcatMonitor()).start();
    }

    // the live-view links from cmd 2019 (the photo capture task reads them too)
    static void readLinks() {
        Map fmt = NVTKitModel.get_liveView_FMT();

        // Without a movie link the previous Util.movie_url is used. When the movie link is
        // present, the photo link must be too, because it is dereferenced without a check.
        if (fmt != null && fmt.get("MovieLiveViewLink") != null) {
            Util.movie_url = fmt.get("MovieLiveViewLink").toString();
            Util.photo_url = fmt.get("PhotoLiveViewLink").toString();
        }
    }
}
