/*
 * Drives the playback screen on Robolectric's media player, with a 125-second clip registered at
 * the app's local movie path. It advances the main looper's clock to check the length and
 * elapsed-time labels and the play button's pause and resume. It also checks which surface holder
 * the player holds after a pause and resume.
 */
package com.tortetec.cotuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.tortetec.AppTestRunner;
import com.tortetec.util.Util;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class PlaybackActivityTest {
    ActivityController<PlaybackActivity> controller;
    PlaybackActivity activity;

    @Before
    public void setUp() {
        String path = Util.local_movie_path + "/2024_0101_080100_002.MP4";
        // MediaInfo(125000, 0) declares a 125 s duration with no preparation delay, so the length
        // label reads 02:05 (125 s is 2 min 5 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        Intent intent = new Intent().putExtra("name", "2024_0101_080100_002.MP4").putExtra("url", path);
        controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Advances the main looper's clock by millis and runs whatever the activity posted for that
     * span. play(0) runs only what is already due.
     */
    void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsALocalFile() {
        play(2200);
        assertEquals("02:05", text(R.id.textView_length));
        assertEquals("00:02", text(R.id.textView_time));
    }

    @Test
    public void playPauseToggles() {
        play(2200);
        // Paused at about 2.2 s, three idle seconds must not move the time. After the second click
        // resumes playback, play(0) still shows 00:02, and one more second gives 00:03.
        activity.findViewById(R.id.button_play).performClick();
        play(3000);
        activity.findViewById(R.id.button_play).performClick();
        play(0);
        assertEquals("00:02", text(R.id.textView_time));
        play(1000);
        assertEquals("00:03", text(R.id.textView_time));
    }

    @Test
    public void thePlayerOfAResumeDrawsOnTheSurfaceLeftInPlace() {
        // surfaceCreated is called by hand on each registered callback. Looping over a copy lets a
        // callback add or remove callbacks without breaking the iteration.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // a dialog over the screen pauses it, and the surface stays
        controller.pause().resume();
        // mMediaPlayer is a static field of the activity, so it is read by reflection on the
        // class. The player found after the resume must use the holder that was created before the
        // pause.
        MediaPlayer player = ReflectionHelpers.getStaticField(PlaybackActivity.class, "mMediaPlayer");
        assertSame(holder, ReflectionHelpers.getField(player, "mSurfaceHolder"));
        assertEquals(2, holder.getCallbacks().size()); // the activity and the current player's callback
    }
}
