/*
 * Static helpers, plus the shared news list that NewsDetail searches by id, so that list must be
 * filled before a detail screen opens.
 */
package com.cyrovik.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrovik.android.models.NewsItem;

import java.util.ArrayList;
import java.util.Date;

public class Utils {
	public static ArrayList<NewsItem> news = new ArrayList<NewsItem>();

	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	// Whole days from the first date to the second
	public static long getDifference(Date from, Date to) {
		// Integer division truncates toward zero: 36 hours apart gives 1, and the same dates
		// passed in reverse give -1.
		return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
	}
}
