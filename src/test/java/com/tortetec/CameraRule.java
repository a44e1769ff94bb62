package com.tortetec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import camera.CameraStandIn;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.TemporaryFolder;

/**
 * The camera stand-in on this machine (HTTP on 80, notify socket on 3333; the app's camera address
 * is 127.0.0.1 in tests), with a new empty card folder for each test.
 */
public class CameraRule extends TemporaryFolder {
    public CameraStandIn camera;

    @Override
    protected void before() throws Throwable {
        super.before();
        camera = CameraStandIn.start(getRoot(), 80);
    }

    @Override
    protected void after() {
        camera.stop();
        super.after();
    }

    /**
     * Runs the main looper in 50 ms steps of its clock while the app's threads talk to the camera,
     * until the condition holds (at most 10 s of the clock).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
