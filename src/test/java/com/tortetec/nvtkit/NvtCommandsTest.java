/*
 * Runs NVTKitModel and MyNVTIK commands against the rule's camera and checks what the camera
 * keeps. It covers init states for a working camera, a closed session, a web server that is not
 * the camera, and a port with nothing listening. It also covers settings read back through the
 * device status, the file list and delete, menus copied into ProfileItem, the live-view task with
 * its log monitor thread, and player calls made with no player.
 */
package com.tortetec.nvtkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortetec.AppTestRunner;
import com.tortetec.CameraRule;
import com.tortetec.util.FileItem;
import com.tortetec.util.MyNVTIK;
import com.tortetec.util.ProfileItem;
import com.tortetec.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.VlcEngine;

@RunWith(AppTestRunner.class)
public class NvtCommandsTest {
	@Rule
	public CameraRule card = new CameraRule();

	@Test
	public void initStateFollowsTheCamerasAnswer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new NVTKitModel(app);
		// Each new NVTKitModel runs its init again, so getInitState reports the result of the
		// latest construction.
		assertEquals(NVTKitModel.INIT_SUCCESS, NVTKitModel.getInitState());
		NVTKitModel.devAPPSessionClose(); // the heartbeat now answers an error status
		new NVTKitModel(app);
		assertEquals(NVTKitModel.INIT_FAIL_BAD_COMMAND, NVTKitModel.getInitState());

		String camera = Util.getDeciceIP();
		try (final ServerSocket web = new ServerSocket(0)) {
			new Thread(() -> { // a web server that is not the camera, for every request
				while (!web.isClosed()) {
					try (Socket s = web.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						// Reads the request headers up to the blank line before answering. The
						// accept loop ends when try-with-resources closes the server socket,
						// because isClosed then turns true and a pending accept throws.
						while (!in.readLine().isEmpty()) {
						}
						s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<html><body>router</body></html>".getBytes());
					} catch (Exception e) {
					}
				}
			}).start();
			Util.setDeciceIP("127.0.0.1:" + web.getLocalPort());
			new NVTKitModel(app);
			assertEquals(NVTKitModel.INIT_FAIL_UNKNOWN_DEVICE, NVTKitModel.getInitState());
			try (ServerSocket none = new ServerSocket(0)) { // a port where nothing listens once closed
				Util.setDeciceIP("127.0.0.1:" + none.getLocalPort());
			}
			new NVTKitModel(app);
			assertEquals(NVTKitModel.INIT_FAIL_CONNECTION_FAIL, NVTKitModel.getInitState());
		} finally {
			// The camera address saved at the start is put back even when an assertion fails, so
			// later code reaches the camera again.
			Util.setDeciceIP(camera);
		}
	}

	@Test
	public void twinFrontReachesTheSameCommands() {
		// The MyNVTIK calls land in the same kept settings: photo size 1 shows as 1002 in the
		// device status and EV 4 as 2005.
		assertEquals("success", MyNVTIK.setPhotoSize("1"));
		assertEquals("success", MyNVTIK.setMovieEV("4"));
		assertEquals("success", MyNVTIK.setMovieTime("9", "05", "07"));
		Map status = MyNVTIK.qryDeviceStatus();
		assertEquals("1", status.get("1002"));
		assertEquals("4", status.get("2005"));
	}

	@Test
	public void settingsSentAreReadBack() {
		assertEquals("success", NVTKitModel.setMovieCyclicRec("2"));
		assertEquals("success", NVTKitModel.setPhotoSize("3"));
		// The cyclic recording menu has four options, 0 to 3, so 9 is answered with status -1 and
		// the call returns null.
		assertNull(NVTKitModel.setMovieCyclicRec("9")); // no such option: the camera refuses
		assertEquals("success", NVTKitModel.recordStart());
		// One status read covers the kept settings plus the recording flag: 2003 is cyclic
		// recording, 1002 is photo size and 2016 is recording.
		Map status = NVTKitModel.qryDeviceStatus();
		assertEquals("2", status.get("2003"));
		assertEquals("3", status.get("1002"));
		assertEquals("1", status.get("2016"));
		NVTKitModel.recordStop();
		assertEquals("0", NVTKitModel.qryDeviceStatus().get("2016"));

		assertEquals("success", NVTKitModel.setMovieTime("9", "05", "07"));
		NVTKitModel.netSetSSID("DashCam");
		NVTKitModel.netSetPassword("secret99");
		Map ssid = NVTKitModel.qrySSID();
		assertEquals("DashCam", ssid.get("ssid"));
		assertEquals("secret99", ssid.get("passphrase"));
	}

	@Test
	public void fileListAndDelete() throws Exception {
		File photo = new File(card.getRoot(), "CARDV/PHOTO/2024_0101_120000_001.JPG");
		// A 1234-byte photo placed in the card's CARDV/PHOTO folder. The list reports its camera
		// path as A:\CARDV\PHOTO\..., its size as text, and a time and a timecode.
		Files.write(photo.toPath(), new byte[1234]);
		List<FileItem> files = NVTKitModel.getFileList().getFileItemList();
		assertEquals(1, files.size());
		FileItem f = files.get(0);
		assertEquals("2024_0101_120000_001.JPG", f.NAME);
		assertEquals("A:\\CARDV\\PHOTO\\2024_0101_120000_001.JPG", f.FPATH);
		assertEquals("1234", f.SIZE);
		assertFalse(f.TIME.isEmpty() || f.TIMECODE.isEmpty());

		// as ListActivity and GalleryActivity call it
		assertEquals("success", NVTKitModel.delFileFromUrl(URLEncoder.encode(f.FPATH, "ISO-8859-1")));
		// The deletion must show on the card folder itself, not only in the success answer.
		assertFalse(photo.exists());
	}

	@Test
	public void profileItemFilledFromMenuList() {
		// Building a ProfileItem fills its static lists. Each label list pairs with an index list
		// in the same order as the camera's menus.
		new ProfileItem();
		assertEquals(Arrays.asList("OFF", "1 min", "3 min", "5 min"), ProfileItem.list_cyclic_rec);
		assertEquals(Arrays.asList("0", "1", "2", "3"), ProfileItem.list_cyclic_rec_index);
		// more than ten options: still in index order
		assertEquals(13, ProfileItem.list_movie_ev.size());
		// With 13 EV options, index 12 must stay last. Ordering the indexes as text would put
		// "10", "11" and "12" before "2".
		assertEquals("+2.0", ProfileItem.list_movie_ev.get(0));
		assertEquals("-2.0", ProfileItem.list_movie_ev.get(12));
		assertEquals("12", ProfileItem.list_movie_ev_index.get(12));
		assertEquals(Arrays.asList("NTSC", "PAL"), ProfileItem.list_tvformat);
		// Index 4 of the capture sizes is VGA, the fifth photo size option.
		assertEquals("VGA", ProfileItem.list_capturesize.get(4));
	}

	@Test
	public void liveViewTaskSetsLinksAndMonitorEndsWithPlayer() throws Exception {
		// Threads alive before the task are recorded, so the monitor thread it starts can be told
		// apart from older ones.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		Util.movie_url = Util.photo_url = null;
		// The task runs on the test thread with null arguments. It must set both live-view links
		// to URLs on the camera's address and leave the VLC player playing.
		new videoPlayForLiveViewTask(null, null, null).run();
		assertTrue(Util.movie_url.startsWith("http://" + Util.getDeciceIP() + "/"));
		assertTrue(Util.photo_url.startsWith("http://" + Util.getDeciceIP() + "/"));
		assertTrue(VlcEngine.isPlay());
		final Thread[] monitor = new Thread[1];
		// The one-element array lets the lambda hand out the thread it found for the liveness wait
		// after the release.
		CameraRule.waitUntil(() -> (monitor[0] = newMonitor(before)) != null);
		VlcEngine.releasePlayer();
		CameraRule.waitUntil(() -> !monitor[0].isAlive());
	}

	@Test
	public void playerCallsWithoutAPlayerReportNone() throws Exception {
		// a phone that holds the native VLC libraries, no playback started
		Context app = RuntimeEnvironment.getApplication();
		// The native library folder is swapped for a temporary one holding empty files with the
		// VLC library names. The finally block restores the folder and builds the model again.
		String libs = app.getApplicationInfo().nativeLibraryDir;
		File dir = card.newFolder();
		new File(dir, "libcompat.7.so").createNewFile();
		new File(dir, "libvlcjni.so").createNewFile();
		app.getApplicationInfo().nativeLibraryDir = dir.getPath();
		try {
			new NVTKitModel(app);
			// After the release there is no video engine, so the query must report not playing,
			// and pause and stop must return without a player.
			NVTKitModel.releaseNVTKitModel();
			assertTrue(NVTKitModel.isVideoEngineNull());
			assertFalse(NVTKitModel.videoQryisPlaying());
			NVTKitModel.videoPause();
			NVTKitModel.videoStopPlay();
		} finally {
			app.getApplicationInfo().nativeLibraryDir = libs;
			new NVTKitModel(app);
		}
		// MyNVTIK's player calls are checked the same way with no player, including playing a file
		// with null arguments and setting a position.
		MyNVTIK.releaseNVTKitModel();
		assertTrue(MyNVTIK.isVideoEngineNull());
		assertFalse(MyNVTIK.videoQryisPlaying());
		MyNVTIK.videoPlayForFile("movie.mp4", app, null, null, null, null);
		MyNVTIK.videoStop();
		MyNVTIK.videoPause();
		MyNVTIK.videoSetPosition(1000);
	}

	/**
	 * Returns the first thread not in before whose current stack has a LogcatMonitor frame, or
	 * null when there is none yet.
	 */
	private static Thread newMonitor(Set<Thread> before) {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (!before.contains(t.getKey()) && e.getClassName().equals(LogcatMonitor.class.getName()))
					return t.getKey();
		return null;
	}
}
