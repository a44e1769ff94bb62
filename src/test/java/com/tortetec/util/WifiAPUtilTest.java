/*
 * Checks WifiAPUtil with the hotspot off under Robolectric. The state reads disabled, no MAC is
 * found for the camera, and checkDeviceConnect reports a null IP for a MAC that is absent from the
 * ARP table.
 */
package com.tortetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortetec.AppTestRunner;
import com.tortetec.CameraRule;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The phone's hotspot helpers; the real /proc/net/arp is read. */
@RunWith(AppTestRunner.class)
public class WifiAPUtilTest {

    @Test
    public void hotspotOffAndACameraNotInTheArpTableIsNotFound() throws Exception {
        new WifiAPUtil(RuntimeEnvironment.getApplication());
        assertEquals(WifiAPUtil.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED, WifiAPUtil.getWifiApState());
        // the camera at 127.0.0.1 has no ARP entry
        assertNull(WifiAPUtil.getDeviceMac());

        // null is the expected answer, so "none yet" marks that the callback has not run; the wait
        // ends on any change.
        final AtomicReference<String> ip = new AtomicReference<String>("none yet");
        WifiAPUtil.checkDeviceConnect("02:de:ad:be:ef:01", false, new FinishScanListener() {
            @Override
            public void onFinishScan(ArrayList<ClientScanResult> clients) {
            }

            @Override
            public void onDeviceConnect(String deviceIp) {
                ip.set(deviceIp);
            }
        });
        CameraRule.waitUntil(() -> !"none yet".equals(ip.get()));
        assertNull(ip.get());
    }
}
