/*
 * Drives the main screen's video tab with a CameraRule that supplies a camera, a card folder and
 * settings, through the MainActivityTest helpers: send passes a command string to the camera
 * before the screen opens, open starts the main screen, camera reads back the value held for a
 * command code, text reads a view's text and tab returns the fragment shown. The app reads and
 * writes the camera on its own threads, so each check polls with CameraRule.waitUntil rather than
 * asserting at once. threads and alive count live threads for this class and for
 * PhotoSetFragmentTest.
 */
package com.tortetec;

import static com.tortetec.CameraRule.waitUntil;
import static com.tortetec.MainActivityTest.camera;
import static com.tortetec.MainActivityTest.open;
import static com.tortetec.MainActivityTest.send;
import static com.tortetec.MainActivityTest.start;
import static com.tortetec.MainActivityTest.sound;
import static com.tortetec.MainActivityTest.tab;
import static com.tortetec.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.tortetec.cotuo.R;
import com.tortetec.nvtkit.NVTKitModel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The video tab: camera status, recording, song toggle, against the camera stand-in. */
@RunWith(AppTestRunner.class)
public class VideoFragmentTest {
    @Rule
    public CameraRule card = new CameraRule();

    /** Ends the app's notify socket readers, which poll without end. */
    @After
    public void stopNotifyReaders() {
        // Runs after every test, even a failing one, so readers left by one test do not run on
        // into the next.
        NVTKitModel.closeNotifySocket();
    }

    @Test
    public void videoTabShowsTheCameraStatus() throws Exception {
        // The battery string that the battery_half icon checked below must come from.
        card.camera.battery = "2";
        // The tab turns card bytes into recording time at 1,500,000 bytes a second: 97,500,000 /
        // 1,500,000 = 65 s, shown as 00:01:05.
        card.camera.cardSize = 1500000L * 65; // 65 s of 1080p
        // Set to 0 first, so the later "1" proves the tab changed the mode and did not find it
        // already set.
        send("cmd=3001&par=0");
        MainActivity main = open();
        waitUntil(() -> "00:01:05".equals(text(main, R.id.textView_top_max_record_time))
                && "1920x1080 30fps".equals(text(main, R.id.textView_top_resolution)));
        // with the phone's hotspot off the tab puts the camera in movie mode
        assertEquals("1", camera("3001"));
        ImageView battery = main.findViewById(R.id.imageView_battery);
        // getCreatedFromResId gives the resource the background was loaded from, which tells which
        // battery icon was picked.
        assertEquals(R.mipmap.battery_half, shadowOf(battery.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sdcard).getVisibility());
    }

    @Test
    public void recordButtonStartsAndStopsTheCameraAndHoldsTheTab() throws Exception {
        // The record button's sounds are set up before open, as photoTab does for the shutter
        // sound.
        sound(R.raw.recording);
        sound(R.raw.lltop);
        MainActivity main = open();
        View record = main.findViewById(R.id.button_record);
        // The button takes clicks only once it is clickable, and the time field is filled only
        // after the tab has read the card.
        waitUntil(() -> record.isClickable() && text(main, R.id.textView_top_max_record_time).length() > 0);
        record.performClick();
        // Code 2016 holding 1 means the camera was told to record; the timer shows only while
        // recording.
        waitUntil(() -> "1".equals(camera("2016")) && main.findViewById(R.id.timer).getVisibility() == View.VISIBLE);

        // a photo while recording lands on the card
        main.findViewById(R.id.iv_recording_photo).performClick();
        // The photo is taken from the recording screen, yet the file still appears in the card's
        // photo folder.
        waitUntil(() -> new File(card.camera.root, "CARDV/PHOTO").list().length == 1);

        // while recording the tab stays
        main.findViewById(R.id.main_rg_photo).performClick();
        // Runs any queued main-looper work, so a tab switch, had it been allowed, would have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.main_rg_recoder)).isChecked());
        assertTrue(tab(main) instanceof VideoFragment);

        // The second press stops recording (2016 back to 0, timer gone), after which the same tab
        // click is honoured.
        record.performClick();
        waitUntil(() -> "0".equals(camera("2016")) && main.findViewById(R.id.timer).getVisibility() == View.GONE);
        main.findViewById(R.id.main_rg_photo).performClick();
        waitUntil(() -> tab(main) instanceof PhotoSetFragment);
    }

    @Test
    public void songButtonTogglesTheCameraSong() throws Exception {
        // The song setting starts off, which the close_song icon awaited below depends on.
        send("cmd=2007&par=0");
        MainActivity main = open();
        ImageView song = main.findViewById(R.id.open_song);
        // the tab has read the camera's song state (off) and the drawer its row
        waitUntil(() -> shadowOf(song.getDrawable()).getCreatedFromResId() == R.mipmap.close_song
                && main.findViewById(R.id.set2007).getVisibility() == View.VISIBLE);
        // Each press flips both the camera's 2007 value and the drawer's ON/OFF text.
        song.performClick();
        waitUntil(() -> "1".equals(camera("2007")) && "ON".equals(text(main, R.id.textView_sing)));
        assertEquals(R.mipmap.open_song, shadowOf(song.getDrawable()).getCreatedFromResId());
        song.performClick();
        waitUntil(() -> "0".equals(camera("2007")) && "OFF".equals(text(main, R.id.textView_sing)));
    }

    @Test
    public void cameraWithoutCardHidesTheCardAndRefusesRecording() throws Exception {
        // File.delete removes only files and empty folders, so the tree is deleted deepest first;
        // the root's delete is asserted so the camera really has no card.
        File root = card.camera.root;
        new File(root, "CARDV/PHOTO").delete();
        new File(root, "CARDV/MOVIE").delete();
        new File(root, "CARDV").delete();
        assertTrue(root.delete());
        MainActivity main = open();
        // Waiting on the card icon alone is enough, as the record button and toast are set by the
        // same card check.
        waitUntil(() -> main.findViewById(R.id.sdcard).getVisibility() == View.GONE);
        assertFalse(main.findViewById(R.id.button_record).isClickable());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_no_sdcard)));
    }

    @Test
    public void pauseAndResumeLeaveOneWifiThreadAndOneBlinkTimer() throws Exception {
        // TvThreads from earlier tests may still be alive, so the count is taken relative to this
        // starting number.
        Predicate<Thread> tv = t -> t instanceof VideoFragment.TvThread;
        long tvs = alive(tv);
        // Threads alive before the start are kept aside so only blink timers made by this screen
        // are collected.
        Set<Thread> old = threads(), timers = new HashSet<Thread>();
        ActivityController<MainActivity> main = start();
        for (int i = 1; i <= 3; i++) { // each resume makes a blink timer
            int n = i;
            // Timers found on each pass stay in the set even after they die, so the count reaches
            // n however quickly old ones end.
            waitUntil(() -> {
                // java.util.Timer names its thread "Timer-" followed by a number unless it is
                // given a name.
                threads().stream().filter(t -> t.getName().startsWith("Timer-") && !old.contains(t)).forEach(timers::add);
                return timers.size() >= n;
            });
            // Two pause/resume rounds after the first start give three timers in all: n = 1, 2 and
            // 3.
            if (n < 3) {
                main.pause().resume();
            }
        }
        // Of the three timers only the last one may still run, and exactly one TvThread more than
        // at the start.
        waitUntil(() -> alive(tv) == tvs + 1 && timers.stream().filter(Thread::isAlive).count() == 1);
    }

    /**
     * A snapshot of all live threads, taken from the keys of Thread.getAllStackTraces.
     */
    static Set<Thread> threads() {
        return Thread.getAllStackTraces().keySet();
    }

    /**
     * Counts live threads matching p; PhotoSetFragmentTest uses it for its own TvThread.
     */
    static long alive(Predicate<Thread> p) {
        return threads().stream().filter(p).count();
    }
}
