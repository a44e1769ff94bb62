package com.tortetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import camera.CameraStandIn;

import com.tortetec.cotuo.LoadingActivity;
import com.tortetec.cotuo.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric as a user would, against the camera stand-in on this
 * machine, and saves a screenshot of each screen under target/screens.
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CameraStandIn camera = CameraStandIn.start(new File("target/camera-card"), 80);
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        screenshot(splash, "1-splash");
        Activity connection = next(splash, 3000);
        screenshot(connection, "2-connection");
        connection.findViewById(R.id.connection_connect).performClick();
        Activity main = next(connection, 10000);
        screenshot(main, "3-main");
        camera.stop();
    }

    /** Runs the main looper until the screen opens its next one, then starts that one. */
    private static Activity next(Activity from, long waitMillis) throws Exception {
        Intent intent = null;
        for (long t = 0; intent == null && t < waitMillis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            intent = shadowOf(from).getNextStartedActivity();
            Thread.sleep(10);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for about 2 s while the app's threads talk to the camera, then draws the window. */
    private static void screenshot(Activity activity, String name) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
