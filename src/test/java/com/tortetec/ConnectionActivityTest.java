package com.tortetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import camera.CameraStandIn;

import com.tortetec.cotuo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(AppTestRunner.class)
public class ConnectionActivityTest {
    @Rule
    public CameraRule card = new CameraRule();

    ConnectionActivity activity;

    @Before
    public void setUp() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CameraStandIn");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // Cleared so each test can tell whether connect set it.
        MyApp.SSID = null;
        activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
    }

    /** Presses connect and waits until the answer is on the screen. */
    Intent connect() throws Exception {
        activity.findViewById(R.id.connection_connect).performClick();
        // The loading dialog closing marks the end of the attempt; getNextStartedActivity is then
        // null when nothing was started.
        CameraRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    String state() {
        return ((TextView) activity.findViewById(R.id.connection_state)).getText().toString();
    }

    @Test
    public void connectOpensMainActivity() throws Exception {
        assertEquals("Wi-Fi: CameraStandIn", ((TextView) activity.findViewById(R.id.connection_wifi)).getText().toString());
        assertEquals(MainActivity.class.getName(), connect().getComponent().getClassName());
        assertEquals("CameraStandIn", MyApp.SSID);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedConnectStaysUntilTheCameraAnswers() throws Exception {
        card.camera.stop();
        assertNull(connect());
        assertEquals(activity.getString(R.string.connection_fail), state());
        assertNull(MyApp.SSID);
        assertFalse(activity.isFinishing());

        card.camera = CameraStandIn.start(card.getRoot(), 80);
        assertEquals(MainActivity.class.getName(), connect().getComponent().getClassName());
        // The successful retry also clears the failure message.
        assertEquals("", state());
    }
}
