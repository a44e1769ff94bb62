package com.tortetec.util;

import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

public class Util {

	// The phone hotspot's state (WifiAPUtil.getWifiApState).
	public enum WIFI_AP_STATE {
		WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLED
	}

	// The camera's address: the system property device.ip when set, else the camera's default.
	private static String deviceIP = System.getProperty("device.ip", "192.168.1.254");

	// Live-view links, filled from cmd 2019.
	public static String movie_url;
	public static String photo_url;

	// The app's folders on external storage.
	private static String local_path = Environment.getExternalStorageDirectory().getPath() + "/Cotuo";
	public static String local_photo_path = local_path + "/Photo";
	public static String local_movie_path = local_path + "/Movie";
	public static String local_thumbnail_path = local_path + "/Thumbnail";

	public static String getDeciceIP() {
		return deviceIP;
	}

	public static void setDeciceIP(String ip) {
		deviceIP = ip;
	}

	public static void checkLocalFolder() {
		new File(local_photo_path).mkdirs();
		new File(local_movie_path).mkdirs();
		new File(local_thumbnail_path).mkdirs();
	}

	/**
	 * True when word is in text as a whole word: a letter or digit at an end of word must not
	 * touch another letter or digit in text. A null text holds no word.
	 */
	public static boolean isContainExactWord(String text, String word) {
		if (text == null)
			return false;
		String regex = Pattern.quote(word);
		if (word.matches("\\w.*"))
			regex = "\\b" + regex;
		if (word.matches(".*\\w"))
			regex = regex + "\\b";
		return Pattern.compile(regex).matcher(text).find();
	}
}
