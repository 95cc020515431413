/*
 * Shows one news list chosen by the news_type extra: hot items by likes, the items of the region
 * extra, or otherwise the latest by date. When GlobalSettings.NewsFeedItems is empty, it starts
 * NewsFetchTask and fills the list once its listener fires. Otherwise it builds the list at once
 * from the lists already sorted in GlobalSettings. A tap hands the shown list to Utils.news and
 * opens NewsDetail with the item's id and the type. setUpDrawers wires the drawer and home buttons
 * for other screens too.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovik.android.helpers.LeftDrawerLoader;
import com.cyrovik.android.helpers.NewsListAdapter;
import com.cyrovik.android.helpers.RightDrawerLoader;
import com.cyrovik.android.models.NewsItem;
import com.cyrovik.android.utils.NewsFetchTask;
import com.cyrovik.android.utils.Utils;

import java.util.ArrayList;

public class NewsFeed extends Activity {

	ListView newsList;
	TextView txtHeading;
	Typeface helvetica;
	String type;
	ArrayList<NewsItem> news = new ArrayList<NewsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_feed);
		setUpDrawers(this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);
		type = getIntent().getStringExtra("news_type");
		newsList = (ListView) findViewById(R.id.newsList);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Utils.news = news;
				Intent i = new Intent(NewsFeed.this, NewsDetail.class);
				// position indexes news, the same list that showNews hands to the adapter, so the
				// tapped row and the id sent match.
				i.putExtra("news_id", news.get(position).getId());
				i.putExtra("type", type);
				startActivity(i);
			}
		});
		if (GlobalSettings.NewsFeedItems.isEmpty()) {
			// isError is static and survives an earlier failed fetch, so it is cleared before a
			// fetch whose result this screen reads.
			NewsFetchTask.isError = false;
			NewsFetchTask.execute(getApplicationContext());
			NewsFetchTask.setOnNewsFetchedListener(new NewsFetchTask.OnNewsFetchedListener() {

				// a failed request comes here with isError set, as the splash expects
				@Override
				public void onNewsFetched() {
					if (NewsFetchTask.isError) {
						onError();
					} else {
						showNews();
					}
				}

				@Override
				public void onError() {
					HomeScreen.makeToast(NewsFeed.this, getResources()
							.getString(R.string.went_wrong));
				}
			});
		} else {
			showNews();
		}
	}

	// latest: by date; hot: by likes (the lists NewsFetchTask sorted); region: the items of that region
	void showNews() {
		// Clearing first lets showNews run again without doubling rows.
		news.clear();
		if ("hot".equals(type)) {
			news.addAll(GlobalSettings.HotNews);
		} else if ("region".equals(type)) {
			// Region items are filtered from LatestNews, so they stay in date order. With latest
			// order 7,3,5,1,4,2,6,8 and items 5 and 4 in the region, the list shows 5 then 4.
			for (NewsItem ni : GlobalSettings.LatestNews) {
				// A missing region extra gives null, which equalsIgnoreCase never matches, so the
				// list comes out empty.
				if (ni.getRegion().equalsIgnoreCase(
						getIntent().getStringExtra("region"))) {
					news.add(ni);
				}
			}
		} else {
			// Any other type, none included, shows the latest list.
			news.addAll(GlobalSettings.LatestNews);
		}
		newsList.setAdapter(new NewsListAdapter(this, R.layout.news_item,
				news, this));
	}

	// The drawers and top bar of the news, detail and pick screens
	static void setUpDrawers(final Activity activity) {
		final LeftDrawerLoader leftDrawerLoader = new LeftDrawerLoader(activity);
		final RightDrawerLoader drawerLoader = new RightDrawerLoader(activity);
		final DrawerLayout drawerLayout = (DrawerLayout) activity
				.findViewById(R.id.drawerLayout);
		final View leftDrawer = activity.findViewById(R.id.leftDrawer);
		final View rightDrawer = activity.findViewById(R.id.rightDrawer);
		activity.findViewById(R.id.imgUser).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each button toggles its drawer and loads that drawer's data only when
						// opening it: the score for the left drawer, the topics for the right.
						if (drawerLayout.isDrawerOpen(leftDrawer)) {
							drawerLayout.closeDrawer(leftDrawer);
						} else {
							drawerLayout.openDrawer(leftDrawer);
							leftDrawerLoader.getScore();
						}
					}
				});
		activity.findViewById(R.id.imgMenu).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (drawerLayout.isDrawerOpen(rightDrawer)) {
							drawerLayout.closeDrawer(rightDrawer);
						} else {
							drawerLayout.openDrawer(rightDrawer);
							drawerLoader.loadTopics();
						}
					}
				});
		activity.findViewById(R.id.homeLogo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity,
								HomeScreen.class));
					}
				});
	}
}
