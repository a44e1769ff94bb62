/*
 * Refreshes the camera's live-view links, then starts a player on the photo link with the live
 * flag off, drawing into the given surface.
 */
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

    private SurfaceHolder surfaceHolder;
    private Handler mHandler;
    private SurfaceView surfaceView;

    videoPlayForPhotoCaptureTask(SurfaceHolder surfaceHolder, Handler mHandler, SurfaceView surfaceView) {
        this.surfaceHolder = surfaceHolder;
        this.mHandler = mHandler;
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {
        // Must come first: without a movie link in the answer, Util.photo_url keeps its previous
        // value, which may still be null.
        videoPlayForLiveViewTask.readLinks();
        VlcEngine.createPlayer(Util.photo_url, surfaceHolder, false, mHandler, surfaceView);
    }
}
