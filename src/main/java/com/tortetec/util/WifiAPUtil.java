package com.tortetec.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The phone's Wi-Fi: hotspot state and settings, the hotspot's clients from the ARP table, and
 * the camera's MAC. All state is static; an instance only hands in the context. It extends Util
 * so that WifiAPUtil.WIFI_AP_STATE is Util.WIFI_AP_STATE.
 */
public class WifiAPUtil extends Util {

	private static WifiManager mWifiManager;
	// Nothing here starts WPS, so the listener is kept but not called.
	private static WifiListener mWifiListener;

	public WifiAPUtil(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiAPUtil(Context context, WifiListener listener) {
		this(context);
		mWifiListener = listener;
	}

	/**
	 * ENABLED only while the phone's hotspot is on; any other state (off, turning on or off,
	 * failed) counts as DISABLED.
	 */
	public static WIFI_AP_STATE getWifiApState() {
		return mWifiManager.isWifiApEnabled() ? WIFI_AP_STATE.WIFI_AP_STATE_ENABLED : WIFI_AP_STATE.WIFI_AP_STATE_DISABLED;
	}

	public static boolean setWifiEnabled(boolean enabled) {
		return mWifiManager.setWifiEnabled(enabled);
	}

	/**
	 * Turns the phone's hotspot on or off with the given settings. WifiManager.setWifiApEnabled
	 * is hidden and gone from newer systems: there this returns false.
	 */
	public static boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
		try {
			return (Boolean) mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(mWifiManager, configuration, enabled);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getWifiApSSID() {
		WifiConfiguration config = mWifiManager.getWifiApConfiguration();
		return config == null ? null : config.SSID;
	}

	public static String getWifiApPWD() {
		WifiConfiguration config = mWifiManager.getWifiApConfiguration();
		return config == null ? null : config.preSharedKey;
	}

	/**
	 * Reads the hotspot's clients from the ARP table on a new thread and hands them to
	 * listener.onFinishScan on that thread. With onlyReachables only the clients that answer
	 * within reachableTimeout ms are listed.
	 */
	public static void getClientList(final boolean onlyReachables, final int reachableTimeout, final FinishScanListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ClientScanResult> clients = new ArrayList<ClientScanResult>();
				for (String[] row : readArp()) {
					try {
						if (!onlyReachables || InetAddress.getByName(row[0]).isReachable(reachableTimeout))
							clients.add(new ClientScanResult(row[0], row[3]));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				listener.onFinishScan(clients);
			}
		}).start();
	}

	/**
	 * Looks for the hotspot client with the MAC mac (see getClientList) and calls
	 * listener.onDeviceConnect with its IP, or with null when it is not there.
	 */
	public static void checkDeviceConnect(final String mac, boolean onlyReachables, final FinishScanListener listener) {
		getClientList(onlyReachables, 1000, new FinishScanListener() {
			@Override
			public void onFinishScan(ArrayList<ClientScanResult> clients) {
				String ip = null;
				for (ClientScanResult client : clients) {
					if (client.getHWAddr().equals(mac))
						ip = client.getIpAddr();
				}
				listener.onDeviceConnect(ip);
			}

			@Override
			public void onDeviceConnect(String ip) {
			}
		});
	}

	/**
	 * The camera's MAC: the ARP entry of Util.getDeciceIP(), or null when there is none.
	 */
	public static String getDeviceMac() {
		for (String[] row : readArp()) {
			if (row[0].equals(getDeciceIP()))
				return row[3];
		}
		return null;
	}

	// The ARP table's entries, each split into IP address, HW type, Flags, HW address, Mask, Device.
	private static ArrayList<String[]> readArp() {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] row = line.trim().split(" +");
				if (row.length >= 4 && row[3].matches("..:..:..:..:..:.."))
					rows.add(row);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows;
	}
}
