/*
 * Fetches the news feed over HTTP through HTTPRequestTask and parses the JSON array into
 * NewsItems. It publishes them in GlobalSettings, with date-sorted and like-sorted copies, and
 * then notifies one listener. Its state is static and shared by every caller: running marks a
 * fetch in flight, isError records a failed request, and listener is read only when the response
 * arrives. A listener set after execute therefore still gets the result.
 */
package com.cyrovik.android.utils;

import android.content.Context;

import com.cyrovik.android.helpers.NewsDateComparator;
import com.cyrovik.android.helpers.NewsLikeComparator;
import com.cyrovik.android.models.NewsItem;
import com.cyrovik.androidapp.GlobalSettings;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFetchTask {

	public interface OnNewsFetchedListener {
		void onNewsFetched();

		void onError();
	}

	public static boolean isError = false;
	static boolean running = false;
	static OnNewsFetchedListener listener;

	public static boolean isRunning() {
		return running;
	}

	public static void setOnNewsFetchedListener(OnNewsFetchedListener l) {
		listener = l;
	}

	// Fetches the news feed into GlobalSettings.NewsFeedItems, with LatestNews (by date) and HotNews (by likes)
	public static void execute(Context context) {
		running = true;
		HTTPRequestTask task = new HTTPRequestTask(context);
		task.execute(new HttpGet("http://app.example/api/getnewsfeed"));
		task.setOnTaskCompletedListener(new HTTPRequestTask.OnTaskCompletedListener() {

			@Override
			public void onTaskCompleted(String response) {
				// running is cleared before parsing, so isRunning reports false even when the
				// response cannot be parsed.
				running = false;
				ArrayList<NewsItem> items = new ArrayList<NewsItem>();
				try {
					JSONArray arr = new JSONArray(response);
					// optString and optInt give an empty string or 0 for absent keys, so only a
					// response that is not a JSON array of objects reaches the catch.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						items.add(new NewsItem(item.optString("newsfeed_id"),
								item.optString("newsfeed_title"), item
										.optString("newsfeed_description"),
								item.optString("newfeed_created_date"), item
										.optString("newsfeed_status"), item
										.optString("newsfeed_image_path"), item
										.optInt("newsfeed_likes"), item
										.optInt("newsfeed_dislikes"), item
										.optString("newsfeed_region")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError();
					}
					// Returning here leaves the lists from any earlier fetch in place and does not
					// set isError.
					return;
				}
				GlobalSettings.NewsFeedItems = items;
				// Each sorted list is its own copy, so NewsFeedItems keeps server order and the
				// two sorts do not reorder each other.
				GlobalSettings.LatestNews = new ArrayList<NewsItem>(items);
				Collections.sort(GlobalSettings.LatestNews, new NewsDateComparator());
				GlobalSettings.HotNews = new ArrayList<NewsItem>(items);
				Collections.sort(GlobalSettings.HotNews, new NewsLikeComparator());
				if (listener != null) {
					listener.onNewsFetched();
				}
			}

			@Override
			public void onError(String error) {
				running = false;
				// A failed request reports through onNewsFetched with isError true, while a parse
				// failure uses onError. isError is never cleared here, so callers reset it before
				// a new fetch.
				isError = true;
				if (listener != null) {
					listener.onNewsFetched();
				}
			}
		});
	}
}
