/*
 * Provides a SurfaceView that prepares its holder in the constructor with a transparent pixel
 * format and the normal surface type, and registers itself as the holder's callback. The three
 * callbacks only log lifecycle events under the tag "surfaceView1". getSurfaceHolder returns the
 * holder for code that draws video or frames into the surface.
 */
package com.tortetec.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    private SurfaceHolder surfaceHolder;
    private Context context;

    /**
     * This two-argument constructor is the one Android uses when the view is inflated from a
     * layout file.
     */
    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
            this.context=context;
            surfaceHolder=getHolder();
            // A transparent format gives the surface an alpha channel, so areas not drawn on show
            // what lies behind.
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            // Recent Android versions choose the surface type themselves and ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            surfaceHolder.addCallback(this);

    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Log.e("surfaceView1","surfaceChanged1");
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        Log.e("surfaceView1","surfaceCreated1");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.e("surfaceView1","destroyed1");
    }

    /**
     * Returns the holder captured at construction, the same one this view listens to.
     */
    public SurfaceHolder getSurfaceHolder(){
        return surfaceHolder;
    }}
