/*
 * Stand-in for the maker's VLC wrapper (org.videolan.libvlc), which needs the native VLC engine.
 * The player calls setSize with the video's size; the app's screens implement it.
 */
package org.videolan.libvlc;

public interface VideoInterface {
    void setSize(int width, int height);
}
