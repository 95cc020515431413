/*
 * Activity that only sets the activity_no_internet layout and adds no behavior of its own.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.os.Bundle;

public class NoInternet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_internet);
	}
}
