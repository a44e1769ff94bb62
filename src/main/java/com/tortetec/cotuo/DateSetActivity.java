/*
 * Shows the activity_data_set layout on creation and adds no behaviour of its own.
 */
package com.tortetec.cotuo;

import android.app.Activity;
import android.os.Bundle;

public class DateSetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_set);
	}
}
