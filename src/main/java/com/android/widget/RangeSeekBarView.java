/*
 * A plain View with the standard code and XML-inflation constructors; it adds no drawing, state or
 * input handling of its own.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RangeSeekBarView extends View {

    public RangeSeekBarView(Context context) {
        super(context);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
