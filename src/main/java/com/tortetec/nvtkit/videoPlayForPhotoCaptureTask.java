package com.tortetec.nvtkit;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortetec.util.Util;

import java.util.Map;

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
        Map fmt = NVTKitModel.get_liveView_FMT();

        if (fmt != null && fmt.get("MovieLiveViewLink") != null) {
            Util.movie_url = fmt.get("MovieLiveViewLink").toString();
            Util.photo_url = fmt.get("PhotoLiveViewLink").toString();
        }

        VlcEngine.createPlayer(Util.photo_url, s, false, mHandler, v);
    }
}
