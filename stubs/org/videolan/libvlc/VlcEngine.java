/*
 * Stand-in for the maker's wrapper of the native VLC player (a renderer): it keeps the state it is
 * given (url, playing, time, rate, network cache) and draws nothing. Only the members the app calls.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VlcEngine {
    public static boolean isPlay = false;
    private static Player player;
    private static int networkCache = 1000;
    private static boolean brcUp;
    private static int aspectRatio;
    private static String chroma;

    public VlcEngine(Context context) {
    }

    public static void createPlayer(String url, SurfaceHolder holder, boolean live, Handler handler, SurfaceView view) {
        player = new Player(url, live);
        player.play();
    }

    public static void releasePlayer() {
        player = null;
        isPlay = false;
    }

    public static void restartPlayer() {
        if (player != null) {
            createPlayer(player.url, null, player.live, null, null);
        }
    }

    public static boolean isPlay() {
        return isPlay;
    }

    public static void getAlive(boolean alive) {
        isPlay = alive;
    }

    public static void setBrcUp(boolean up) {
        brcUp = up;
    }

    public static void setVideoAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public static void setAndroidWindowChroma(String value) {
        chroma = value;
    }

    public static int getNetwork_cache() {
        return networkCache;
    }

    public static void setNetwork_cache(int value) {
        networkCache = value;
    }

    public Player getMediaPlayer() {
        return player;
    }

    /** The player of one stream: play state, position and rate. */
    public static class Player {
        final String url;
        final boolean live;
        private boolean playing;
        private long time;
        private float rate = 1;

        Player(String url, boolean live) {
            this.url = url;
            this.live = live;
        }

        public void play() {
            playing = true;
            isPlay = true;
        }

        public void pause() {
            playing = false;
        }

        public void stop() {
            playing = false;
            time = 0;
            isPlay = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        public long getTime() {
            return time;
        }

        public long getLength() {
            return 0;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
