/*
 * A ProgressDialog whose negative button carries the platform's Cancel label and passes each click
 * on to a MyOnClickListener.
 */
package com.tortetec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The download progress dialog, with a cancel button.
 */
public class CommonDialog extends ProgressDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Calling this again replaces the earlier negative button and its listener. The listener is
     * called on every click of that button.
     */
    public void setOnClickCancel(final MyOnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.MyOnclick();
                    }
                });
    }

    /**
     * The one callback that the cancel button invokes.
     */
    public interface MyOnClickListener {
        void MyOnclick();
    }
}
