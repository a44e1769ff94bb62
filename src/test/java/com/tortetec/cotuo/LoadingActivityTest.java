/*
 * Checks the splash screen's timing and its version read, using the main looper's clock. Nothing
 * starts before three seconds. Then the connection screen starts and the splash finishes, and
 * MyApp.VERSION ends up holding the firmware string set on the rule's camera.
 */
package com.tortetec.cotuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tortetec.AppTestRunner;
import com.tortetec.CameraRule;
import com.tortetec.ConnectionActivity;
import com.tortetec.MyApp;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LoadingActivityTest {
    @Rule
    public CameraRule card = new CameraRule();

    @Test
    public void splashOpensConnectionAfterThreeSecondsAndReadsTheVersion() throws Exception {
        card.camera.fwVersion = "FW-2024-01";
        // Cleared first, so the wait at the end can only pass once the version has been read again
        // during this test.
        MyApp.VERSION = null;
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // 2900 ms and then 100 more straddle the 3000 ms mark. The peek proves the start is not
        // early, and the second check proves it has happened by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ConnectionActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        CameraRule.waitUntil(() -> "FW-2024-01".equals(MyApp.VERSION));
    }
}
