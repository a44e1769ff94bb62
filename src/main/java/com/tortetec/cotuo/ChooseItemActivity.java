/*
 * Shows the activity_choose_item layout on creation and adds no behaviour of its own.
 */
package com.tortetec.cotuo;

import android.app.Activity;
import android.os.Bundle;

public class ChooseItemActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_item);
	}

}
