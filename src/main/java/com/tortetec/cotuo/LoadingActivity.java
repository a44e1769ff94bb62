/*
 * Shows a full-screen welcome image and asks the device for its firmware version on a worker
 * thread. After three seconds it opens ConnectionActivity and closes itself.
 */
package com.tortetec.cotuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.tortetec.ConnectionActivity;
import com.tortetec.MyApp;
import com.tortetec.nvtkit.NVTKitModel;

public class LoadingActivity extends Activity {

	/**
	 * Any message opens the connection screen; the only one sent is what 1, posted from onCreate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConnectionActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFWVersion();
		ImageView imageView = new ImageView(this.getApplicationContext());
		imageView.setImageResource(R.mipmap.beike_welcome);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setContentView(imageView);
		// What 1 is delivered after 3000 ms; onDestroy removes the same what value.
		mHandler.sendEmptyMessageDelayed(1, 3000);
	}

	/**
	 * Leaving the splash (back) drops the pending message, so the connection screen does not open
	 * after the user has left.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(1);
	}

	private void getFWVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stored in the static MyApp.VERSION; nothing here waits for the query, so it may
				// not be set when the next screen opens.
				MyApp.VERSION = NVTKitModel.qryFWVersion();
			}
		}).start();
	}
}
