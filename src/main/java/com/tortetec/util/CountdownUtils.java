/*
 * Counts seconds down on a TextView through a main-looper Handler, reposting one runnable every
 * 1000 ms until the count reaches zero; stopRun removes the pending post.
 */
package com.tortetec.util;

import android.os.Handler;
import android.widget.TextView;

public class CountdownUtils {

	Handler handler = new Handler();
	private long time;
	private TextView timeView;

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The count drops before it is shown, so show(3, view) displays 00:00:02 after one
			// second and stops after showing 00:00:00.
			time--;
			int sec = (int) time;

			// For 3725 seconds: 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes, 3725 % 60 = 5
			// seconds, shown as 01:02:05.
			int hour = sec / 3600;
			int minute = sec / 60 % 60;
			int second = sec % 60;

			timeView.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":"
					+ String.format("%02d", second));

			if (time > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public void show(long time, TextView timeView) {
		this.time = time;
		this.timeView = timeView;
		handler.postDelayed(runnable, 1000); // 开始倒计时

	}

	public void stopRun() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Returns unpadded parts joined by the full-width colon, so 3725 gives "1：2：5"; a null
	 * argument throws when unboxed.
	 */
	public String formatLongToTimeStr(Long seconds) {
		int hour = 0;
		int minute = 0;
		int second = seconds.intValue();
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		return hour + "：" + minute + "：" + second;
	}
}
