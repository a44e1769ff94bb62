package com.tortetec;

import static com.tortetec.CameraRule.waitUntil;
import static com.tortetec.MainActivityTest.camera;
import static com.tortetec.MainActivityTest.open;
import static com.tortetec.MainActivityTest.sound;
import static com.tortetec.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.tortetec.cotuo.R;
import com.tortetec.nvtkit.NVTKitModel;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The photo tab: capture, free picture count and photo size, against the camera stand-in. */
@RunWith(AppTestRunner.class)
public class PhotoSetFragmentTest {
    @Rule
    public CameraRule card = new CameraRule();

    /** Ends the app's notify socket readers, which poll without end. */
    @After
    public void stopNotifyReaders() {
        NVTKitModel.closeNotifySocket();
    }

    /**
     * The main screen switched to the photo tab, once the tab has read the free picture count and
     * the drawer its rows (the card space comes last).
     */
    private MainActivity photoTab(String count) throws Exception {
        sound(R.raw.captrue);
        MainActivity main = open();
        main.findViewById(R.id.main_rg_photo).performClick();
        waitUntil(() -> count.equals(text(main, R.id.textView_top_max_record_time2))
                && text(main, R.id.textView_card_info_space).length() > 0);
        return main;
    }

    @Test
    public void photoTabTakesAPhotoAndShowsTheFreeCount() throws Exception {
        card.camera.cardSize = 3 * 3600000L + 1000; // three 12M photos
        MainActivity main = photoTab("3");
        assertEquals("12M", text(main, R.id.textView_top_resolution2));
        AtomicReference<ShadowMediaPlayer> shutter = new AtomicReference<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shutter.set(shadow));
        main.findViewById(R.id.button_capture2).performClick();
        File photos = new File(card.camera.root, "CARDV/PHOTO");
        waitUntil(() -> photos.list().length == 1 && "2".equals(text(main, R.id.textView_top_max_record_time2))
                && shutter.get() != null && shutter.get().isReallyPlaying());
        // the shutter sound's player is released once it has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(ShadowMediaPlayer.State.END, shutter.get().getState());

        // photo size from the tab's top bar: sent, shown on the tab and in the drawer
        main.findViewById(R.id.layout_top2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        waitUntil(() -> "4".equals(camera("1002")) && "VGA".equals(text(main, R.id.textView_top_resolution2)));
        assertEquals("VGA", text(main, R.id.textView_photo_info_photoSize));
    }

    @Test
    public void fullCardRefusesThePhoto() throws Exception {
        card.camera.cardSize = 0;
        MainActivity main = photoTab("0");
        View capture = main.findViewById(R.id.button_capture2);
        assertFalse(capture.isClickable());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_card_full)));
        // pressed anyway: the camera answers with an error, the tab stays as it was
        capture.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> !loading.isShowing());
        assertEquals(0, new File(card.camera.root, "CARDV/PHOTO").list().length);
        assertEquals("0", text(main, R.id.textView_top_max_record_time2));
    }

    @Test
    public void pauseAndResumeLeaveOneWifiThread() throws Exception {
        Predicate<Thread> tv = t -> t instanceof PhotoSetFragment.TvThread;
        long tvs = VideoFragmentTest.alive(tv);
        ActivityController<MainActivity> main = MainActivityTest.start();
        main.get().findViewById(R.id.main_rg_photo).performClick();
        waitUntil(() -> VideoFragmentTest.alive(tv) > tvs);
        main.pause().resume().pause().resume();
        waitUntil(() -> VideoFragmentTest.alive(tv) == tvs + 1);
    }
}
