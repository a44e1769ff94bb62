package com.android.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.tortetec.cotuo.R;

/**
 * The blocking loading dialog: a spinner with a wait message.
 */
public class CustomDialog extends ProgressDialog {

    public CustomDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.custom_dialog_loading));
    }
}
