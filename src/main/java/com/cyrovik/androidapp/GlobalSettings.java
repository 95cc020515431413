/*
 * Holds app-wide mutable state as static fields that screens read and write directly, such as the
 * screen tag, the share flags and the shared news lists; the values last only as long as the
 * process.
 */
package com.cyrovik.androidapp;

import com.cyrovik.android.models.NewsItem;

import java.util.ArrayList;

public class GlobalSettings {
	public static String uri = "";
	public static String tag = "";
	public static int tagValue = 0;
	public static int VideoShare = 0;
	public static int NewsShare = 0;
	public static ArrayList<NewsItem> HotNews = new ArrayList<NewsItem>();
	public static ArrayList<NewsItem> LatestNews = new ArrayList<NewsItem>();
	public static ArrayList<NewsItem> NewsFeedItems = new ArrayList<NewsItem>();
	public static ArrayList<NewsItem> NewsFeedItems1 = new ArrayList<NewsItem>();
	public static ArrayList<String> TopicIDs = new ArrayList<String>();
	public static int chatReminder = 0;
	public static String RegisteredTeam = "";
}
