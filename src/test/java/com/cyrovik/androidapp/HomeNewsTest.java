/*
 * Robolectric tests of the home screen, the news feed and detail screens and the two drawers, run
 * against the backend reached through AppTest. reset clears the static news lists, the share
 * flags, Utils.news and isError, and signs in seed fan 1. Every NewsFeed therefore starts with an
 * empty NewsFeedItems and fetches anew. The helpers wait for lists to fill, open feeds with fixed
 * extras, press dialog buttons and read the score.
 */
package com.cyrovik.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovik.android.helpers.NewsDateComparator;
import com.cyrovik.android.models.NewsItem;
import com.cyrovik.android.models.VideoItem;
import com.cyrovik.android.utils.NewsFetchTask;
import com.cyrovik.android.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeNewsTest extends AppTest {

	@Before
	public void reset() {
		GlobalSettings.NewsFeedItems = new ArrayList<NewsItem>();
		GlobalSettings.LatestNews = new ArrayList<NewsItem>();
		GlobalSettings.HotNews = new ArrayList<NewsItem>();
		GlobalSettings.tag = "normal";
		GlobalSettings.VideoShare = 0;
		GlobalSettings.NewsShare = 0;
		Utils.news = new ArrayList<NewsItem>();
		NewsFetchTask.isError = false;
		signIn("1", "kibet");
	}

	static ListView list(Activity screen, int id) throws Exception {
		ListView list = (ListView) screen.findViewById(id);
		// Returns only once the adapter exists and has at least one row, since the lists fill
		// asynchronously.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Joins the item ids into one string in adapter order, so ids 7, 3 and 5 give 735.
	 */
	static String ids(Adapter news) {
		String s = "";
		for (int i = 0; i < news.getCount(); i++) {
			s += ((NewsItem) news.getItem(i)).getId();
		}
		return s;
	}

	/**
	 * Every feed gets topic_id 2 and region Coast, and only the region type reads the region.
	 */
	static NewsFeed feed(String type) {
		return start(NewsFeed.class, new Intent(app(), NewsFeed.class).putExtra("news_type", type)
				.putExtra("topic_id", "2").putExtra("region", "Coast"));
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void choose(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs what the button's handler posted before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String score(HomeScreen home) throws Exception {
		click(home, R.id.imgUser);
		TextView score = (TextView) home.findViewById(R.id.txtScore);
		// The score text starts empty and is filled when the drawer's request answers.
		waitUntil(() -> score.getText().length() > 0);
		return score.getText().toString();
	}

	@Test
	public void homeListsTheVideosAndATapPlaysOne() throws Exception {
		HomeScreen home = start(HomeScreen.class);
		Tracker tracker = ((Analytics) home.getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
		// Starting the home screen records a screenview hit under this screen name on the app
		// tracker.
		assertEquals("MyScreenName", tracker.screenName);
		assertEquals("screenview", tracker.lastHit.get("&t"));
		ListView videos = list(home, R.id.videosList);
		assertEquals(4, videos.getCount());
		shadowOf(videos).performItemClick(2);
		Intent play = next(home);
		assertEquals(OpenYouTubePlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("ytv://Qz5hK8tVc4m", play.getDataString());
	}

	@Test
	public void longPressedVideoIsSharedToChat() throws Exception {
		HomeScreen home = start(HomeScreen.class);
		ListView videos = list(home, R.id.videosList);
		// performLongClick needs a laid-out row view, so the test waits for more than one child.
		waitUntil(() -> videos.getChildCount() > 1);
		videos.getChildAt(1).performLongClick();
		home.onContextItemSelected(new RoboMenuItem(R.id.add));
		Intent chat = next(home);
		assertEquals("ChatScreen", screen(chat));
		assertEquals("Lp7wR2nYd0s", chat.getStringExtra("video_link"));
		assertEquals("Tusker keeper shines", chat.getStringExtra("video_title"));
		// Sharing a video sets VideoShare to 1, which the chat screen reads in order to post it.
		assertEquals(1, GlobalSettings.VideoShare);
		// a video without a link is refused, not shared
		home.videos.add(new VideoItem("9", "Blank", "No link", "", "1", "", null, ""));
		// The empty-link video added at position 4 is refused: the long press returns true,
		// consuming the event, and a toast is shown.
		assertTrue(videos.getOnItemLongClickListener().onItemLongClick(videos, null, 4, 0));
		assertEquals("Invalid video URL", toast());
	}

	@Test
	public void homeDrawerAndNewsSayWhenTheBackendCannotBeReached() throws Exception {
		// With the backend unreachable, the home load, the right drawer's topics and a news feed
		// each report the failure, and no progress dialog stays open.
		backendDown(true);
		HomeScreen home = start(HomeScreen.class);
		waitForToast(app().getString(R.string.went_wrong));
		assertFalse(progressShown());
		click(home, R.id.imgMenu);
		waitUntil(() -> home.findViewById(R.id.rightSliderProgressBar).getVisibility() == View.GONE);
		assertEquals("Please check your internet connection", toast());
		feed("latest");
		waitForToast(app().getString(R.string.went_wrong));
	}

	@Test
	public void newsWithoutAReadableDateSortAsTheOldest() {
		NewsItem undated = new NewsItem("1", "Undated", "", "", "1", "", 0, 0, "Coast");
		NewsItem dated = new NewsItem("2", "Dated", "", "2024-03-20 18:30:00", "1", "", 0, 0, "Coast");
		ArrayList<NewsItem> news = new ArrayList<NewsItem>(Arrays.asList(undated, dated));
		Collections.sort(news, new NewsDateComparator());
		// An empty date cannot be read, so the dated item sorts first and the result is 2 then 1.
		assertEquals("21", ids(new ArrayAdapter<NewsItem>(app(), 0, news)));
	}

	@Test
	public void newsFeedSortsByTypeAndATapOpensTheDetail() throws Exception {
		// Latest is in date order and hot in like order. The Coast region list keeps the latest
		// order of its two items, 5 then 4.
		assertEquals("73514268", ids(list(feed("latest"), R.id.newsList).getAdapter()));
		assertEquals("62851473", ids(list(feed("hot"), R.id.newsList).getAdapter()));
		NewsFeed region = feed("region");
		ListView coast = list(region, R.id.newsList);
		assertEquals("54", ids(coast.getAdapter()));
		// The global lists keep both orders after all three screens, so showNews copies them
		// without sorting again.
		assertEquals("73514268", ids(new ArrayAdapter<NewsItem>(app(), 0, GlobalSettings.LatestNews)));
		assertEquals("62851473", ids(new ArrayAdapter<NewsItem>(app(), 0, GlobalSettings.HotNews)));

		shadowOf(coast).performItemClick(0);
		Intent detail = next(region);
		assertEquals("5", detail.getStringExtra("news_id"));
		assertEquals("region", detail.getStringExtra("type"));
		NewsDetail shown = start(NewsDetail.class, detail);
		assertEquals("Mombasa derby set", ((TextView) shown.findViewById(R.id.txtTitle)).getText().toString());
		ImageView picture = (ImageView) shown.findViewById(R.id.imgNewsImage);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		// The detail screen loads the item's image, and the served picture is 120 pixels wide.
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void newsDetailSharesTheItemToChat() throws Exception {
		NewsFeed hot = feed("hot");
		shadowOf(list(hot, R.id.newsList)).performItemClick(0);
		// The first hot item is opened, and Share passes its type, title, description and id to
		// the chat, with the id under news__id.
		NewsDetail detail = start(NewsDetail.class, next(hot));
		click(detail, R.id.btnShare);
		Intent chat = next(detail);
		assertEquals("ChatScreen", screen(chat));
		assertEquals("hot", chat.getStringExtra("news_type"));
		assertEquals("Homeboyz rise", chat.getStringExtra("news_title"));
		assertEquals("Four wins in a row.", chat.getStringExtra("news_description"));
		assertEquals("6", chat.getStringExtra("news__id"));
		assertEquals(1, GlobalSettings.NewsShare);
	}

	@Test
	public void leftDrawerShowsTheScoreAndLeadsToTheAccountScreens() throws Exception {
		HomeScreen home = start(HomeScreen.class);
		// Seed fan 1 has a score of 9.
		assertEquals("9", score(home));
		click(home, R.id.btnUpdateInfo);
		assertEquals("UpdateInfo", screen(next(home)));
		click(home, R.id.btnFeedBack);
		assertEquals("FeedBackScreen", screen(next(home)));
		click(home, R.id.btnLeaderBoard);
		assertEquals("Leaderboard", screen(next(home)));
		click(home, R.id.btnLanguage);
		// The negative button of the language dialog picks sw and opens LanguageSelect.
		choose(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("sw", prefs().getString("lang"));
		assertEquals("LanguageSelect", screen(next(home)));
	}

	@Test
	public void fanWithoutPredictionsSeesNilAndCanLogOut() throws Exception {
		// Fan 999 has no predictions, so the score shows the nil_str text, and logging out empties
		// both saved fields.
		signIn("999", "nobody");
		HomeScreen home = start(HomeScreen.class);
		assertEquals(app().getString(R.string.nil_str), score(home));
		click(home, R.id.btnLogout);
		choose(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", prefs().getString("user_name"));
		assertEquals("", prefs().getString("user_id"));
	}

	@Test
	public void rightDrawerListsHotTopicsThatOpenTheirNews() throws Exception {
		HomeScreen home = start(HomeScreen.class);
		click(home, R.id.imgMenu);
		ListView topics = list(home, R.id.topicsList);
		assertEquals(3, topics.getCount());
		// Row 1 of the three topics is Coast, and tapping it opens a region feed carrying topic_id
		// 2.
		assertEquals("Coast", topics.getItemAtPosition(1));
		shadowOf(topics).performItemClick(1);
		Intent news = next(home);
		assertEquals("NewsFeed", screen(news));
		assertEquals("region", news.getStringExtra("news_type"));
		assertEquals("2", news.getStringExtra("topic_id"));
		assertEquals("Coast", news.getStringExtra("region"));
	}

	@Test
	public void smallScreensShowAtMostFiveNews() throws Exception {
		// The small-mdpi tag caps a list at five rows: the eight latest items show as five, and
		// the two Coast items stay two.
		GlobalSettings.tag = "small-mdpi";
		assertEquals(5, list(feed("latest"), R.id.newsList).getCount());
		assertEquals(2, list(feed("region"), R.id.newsList).getCount());
	}
}
