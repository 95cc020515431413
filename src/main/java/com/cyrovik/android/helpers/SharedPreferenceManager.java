/*
 * Wraps the app's private "matchday" preference file; each put commits synchronously and returns
 * whether the write reached storage.
 */
package com.cyrovik.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {
	SharedPreferences prefs;

	public SharedPreferenceManager(Context context) {
		prefs = context.getSharedPreferences("matchday", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// A missing key reads as the empty string, not null.
		return prefs.getString(key, "");
	}

	public boolean putString(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}

	public boolean putLong(String key, long value) {
		return prefs.edit().putLong(key, value).commit();
	}
}
