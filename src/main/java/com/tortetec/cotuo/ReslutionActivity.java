/*
 * Starts a background thread when the screen opens. The thread requests an XML reply from a fixed
 * file URL on the address given by Util.getDeciceIP(), parses the reply's "String" entries with
 * SaxService, and logs each entry.
 */
package com.tortetec.cotuo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tortetec.util.HttpUtils;
import com.tortetec.util.SaxService;
import com.tortetec.util.Util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class ReslutionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reslution);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "http://" + Util.getDeciceIP() + "/Novatek/Movie/2017_0223_173101_001.MP4?custom=1&cmd=4005";
				InputStream xml = HttpUtils.getXML(path);
				// Any exception from parsing or from reading the items is caught and ignored, so a
				// failed request only means nothing is logged.
				try {
					List<HashMap<String, String>> list = SaxService
							.readXML(xml, "String");
					for (HashMap<String, String> item : list) {
						String status = item.get("String");
						System.out.println(item.toString());
						Log.e("----------------", status+"--------"+item.toString());
					}
				} catch (Exception e) {
				}

			}
		}).start();

	}

}
