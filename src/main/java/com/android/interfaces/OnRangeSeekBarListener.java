/*
 * Callbacks that pass a RangeSeekBarView, an int index and a float value on create, on seek, and
 * at a seek's start and stop.
 */
package com.android.interfaces;

import com.android.widget.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
