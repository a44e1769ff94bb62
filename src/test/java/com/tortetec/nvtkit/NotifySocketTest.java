/*
 * Tests the path from the rule's camera to the app over the notify socket. NVTKitModel is given a
 * Handler as its Wi-Fi event listener, pushed statuses and auto-test messages arrive as message
 * text collected in got, and closing the socket ends the connection. Other tests run the socket
 * heartbeat and let pushed events drive MainActivity. After each test the heartbeat flag is
 * cleared and the listener removed, so no listener carries over to the next test.
 */
package com.tortetec.nvtkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortetec.AppTestRunner;
import com.tortetec.CameraRule;
import com.tortetec.MainActivity;
import com.tortetec.cotuo.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class NotifySocketTest {
	@Rule
	public CameraRule card = new CameraRule();

	/**
	 * Holds each message's obj as text, in arrival order; the copy-on-write list allows adds from
	 * one thread while another thread reads.
	 */
	final List<String> got = new CopyOnWriteArrayList<String>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(msg.obj.toString());
		}
	};

	@After
	public void stopListening() {
		NVTKitModel.isHeartbeatAble = false;
		NVTKitModel.removeWifiEventListener();
	}

	@Test
	public void eventsReachTheHandlerUntilClosed() throws Exception {
		NVTKitModel.setWifiEventListener(handler);
		NVTKitModel.setWifiEventListener(handler); // screens register again on each resume
		// Registering twice must still leave a single connection to the camera.
		CameraRule.waitUntil(() -> card.camera.clientCount() == 1);
		card.camera.notifyClients("6");
		CameraRule.waitUntil(() -> got.contains("6"));
		card.camera.notifyAutoTest("111", "2");
		// Par1 111 and Par2 2 reach the handler joined as "111&2".
		CameraRule.waitUntil(() -> got.contains("111&2"));
		NVTKitModel.closeNotifySocket();
		CameraRule.waitUntil(() -> card.camera.clientCount() == 0);
		// Only the two pushed events arrived, so the second registration did not cause a duplicate
		// delivery.
		assertEquals(2, got.size());
	}

	@Test
	public void socketHeartbeatReportsLinkUpThenLost() throws Exception {
		NVTKitModel.isHeartbeatAble = true;
		NVTKitModel.setWifiEventListener(handler);
		// With the heartbeat on, "SocketHBModel off" is expected first. After the close,
		// "SocketHBModel on" must follow, and the index check enforces that order.
		CameraRule.waitUntil(() -> got.contains("SocketHBModel off"));
		NVTKitModel.closeNotifySocket(); // the next heartbeat cannot be written
		CameraRule.waitUntil(() -> got.contains("SocketHBModel on"));
		assertTrue(got.indexOf("SocketHBModel off") < got.indexOf("SocketHBModel on"));
	}

	@Test
	public void eventsDriveTheOpenScreen() throws Exception {
		// Each sound the screen may play, the recording and lltop raw resources, gets media info
		// as a 60-second clip, so the player finds it when the sound is set as a data source.
		for (int sound : new int[]{R.raw.recording, R.raw.lltop})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.tortetec.cotuo/" + sound),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		new NVTKitModel(RuntimeEnvironment.getApplication()); // as ConnectionActivity does
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both the notify connection and a clickable record button are awaited before any event is
		// pushed.
		CameraRule.waitUntil(() -> card.camera.clientCount() == 1 && main.findViewById(R.id.button_record).isClickable());
		// auto-test "5&arg" presses the video tab's record button
		card.camera.notifyAutoTest("5", "0");
		// 2016 in the device status is the recording flag, so "1" shows that the press reached the
		// camera.
		CameraRule.waitUntil(() -> "1".equals(NVTKitModel.qryDeviceStatus().get("2016")));
		card.camera.notifyClients("6");
		// A pushed status 6 is expected to bring up a progress dialog. The wait scans every shown
		// dialog for a visible ProgressDialog whose message is toast_back_introduce.
		CameraRule.waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing() && main.getString(R.string.toast_back_introduce)
						.equals(shadowOf((ProgressDialog) d).getMessage().toString()))
					return true;
			return false;
		});
	}
}
