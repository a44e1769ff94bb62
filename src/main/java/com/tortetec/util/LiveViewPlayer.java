package com.tortetec.util;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortetec.nvtkit.NVTKitModel;

import java.util.Map;

import org.videolan.libvlc.VlcEngine;

class LiveViewPlayer implements Runnable {

    private SurfaceHolder s;
    private Handler mHandler;
    private SurfaceView v;

    LiveViewPlayer(SurfaceHolder s, Handler mHandler, SurfaceView v) {
        this.s = s;
        this.mHandler = mHandler;
        this.v = v;
    }

    @Override
    public void run() {
        // Runs on its own thread, so the URL lookup finishes before the player is created.
        Map fmt = NVTKitModel.get_liveView_FMT();

        // Without a movie link the previous Util.movie_url is used. When the movie link is
        // present, the photo link must be too, because it is dereferenced without a check.
        if (fmt != null && fmt.get("MovieLiveViewLink") != null) {
            Util.movie_url = fmt.get("MovieLiveViewLink").toString();
            Util.photo_url = fmt.get("PhotoLiveViewLink").toString();
        }

        VlcEngine.createPlayer(Util.movie_url, s, true, mHandler, v);
    }
}
