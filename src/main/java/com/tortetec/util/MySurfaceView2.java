/*
 * Duplicates MySurfaceView under its own class name, logging under the tag "surfaceView2". The
 * constructor sets a transparent format and the normal surface type and adds this view as the
 * holder callback. getSurfaceHolder hands out the holder, so a second independent surface can be
 * placed in a layout.
 */
package com.tortetec.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView2 extends SurfaceView implements SurfaceHolder.Callback{

    private SurfaceHolder surfaceHolder;
    private Context context;

    /**
     * Runs when the view is inflated from XML; the holder is set up before any surface callback
     * can fire.
     */
    public MySurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        surfaceHolder=getHolder();
        // Transparency lets content behind this surface show through wherever nothing is drawn.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // Ignored on recent Android versions, which set the surface type automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        surfaceHolder.addCallback(this);

    }

    /**
     * The callbacks only log, so surface size changes and destruction need no handling here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Log.e("surfaceView2","surfaceChanged2");
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        Log.e("surfaceView2","surfaceCreated2");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.e("surfaceView2","destroyed2");
    }

    /**
     * Returns the cached holder; it stays the same object for the whole life of the view.
     */
    public SurfaceHolder getSurfaceHolder(){
        return surfaceHolder;
    }}
