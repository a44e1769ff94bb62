/*
 * Callback receiving a time, a maximum and a float scale.
 */
package com.android.interfaces;

public interface OnProgressVideoListener {
    public void updateProgress(int time, int max, float scale);
}
