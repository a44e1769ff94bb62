package com.tortetec;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Confirmation dialog with a title, a message and two buttons; AlertDialog.Builder gives all the
 * calls it needs.
 */
public class CustomDialogHint {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
