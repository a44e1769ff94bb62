package com.tortetec.util;

import android.os.Handler;

import com.tortetec.nvtkit.NVTKitModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Socket heartbeat: opens the notify socket and writes a heartbeat on it every few seconds.
 * The handler gets "SocketHBModel off" once the first heartbeat goes out (link up) and
 * "SocketHBModel on" when one cannot be written (link lost).
 */
public class SocketHBModel {

	private static final long HB_PERIOD = 3000;

	private static Handler handler;
	private static Timer timer;
	private static boolean isConnected;

	public SocketHBModel(Handler handler) {
		SocketHBModel.handler = handler;
		NVTKitModel.setHBCallback(this);
	}

	public static void startSocketHB() {
		if (timer != null)
			timer.cancel();
		isConnected = false;
		NVTKitModel.initNotifySocket();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				NVTKitModel.sendSockectHB();
				// timer is null when onHBReturn ran during the send
				if (timer != null && !isConnected) {
					isConnected = true;
					report("SocketHBModel off");
				}
			}
		}, HB_PERIOD, HB_PERIOD);
	}

	public void onHBReturn() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		report("SocketHBModel on");
	}

	private static void report(String text) {
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(1, text));
	}
}
