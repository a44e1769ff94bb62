/*
 * Callbacks for a trim starting, finishing with a Uri, or cancelling.
 */
package com.android.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    public void onStartTrim();

    public void onFinishTrim(Uri url);
    
    public void onCancel();
}
