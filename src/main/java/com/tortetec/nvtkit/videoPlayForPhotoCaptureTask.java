package com.tortetec.nvtkit;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortetec.util.Util;

import org.videolan.libvlc.VlcEngine;

/**
 * Photo twin of videoPlayForLiveViewTask: resolves the live links, then plays Util.photo_url,
 * not live.
 */
class videoPlayForPhotoCaptureTask implements Runnable {

    private SurfaceHolder s;
    private Handler mHandler;
    private SurfaceView v;

    videoPlayForPhotoCaptureTask(SurfaceHolder s, Handler mHandler, SurfaceView v) {
        this.s = s;
        this.mHandler = mHandler;
        this.v = v;
    }

    @Override
    public void run() {
        videoPlayForLiveViewTask.readLinks();
        VlcEngine.createPlayer(Util.photo_url, s, false, mHandler, v);
    }
}
