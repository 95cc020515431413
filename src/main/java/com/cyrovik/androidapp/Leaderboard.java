/*
 * Shows the monthly leaderboard screen: a header with two drawers, buttons to the news feed, chat
 * and terms screens, a line counting today's day against the month's length, and a WebView that
 * loads the leaderboard page. The left and right drawers only load their content, the score and
 * the topics, when they are opened from their header icons. The helvetica typeface is loaded once
 * from assets and set on each label and button. The day line is built by the static helper
 * getDaysInMonthInPresentYear.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovik.android.helpers.LeftDrawerLoader;
import com.cyrovik.android.helpers.RightDrawerLoader;

import java.util.Calendar;

public class Leaderboard extends Activity {

	DrawerLayout drawerLayout;
	LinearLayout leftDrawer;
	LinearLayout rightDrawer;
	LeftDrawerLoader leftDrawerLoader;
	RightDrawerLoader drawerLoader;
	ImageView imgUser, imgMenu;
	TextView txtHeading, txtThanks, txtThis, txtTerms, txtTop5, txtWin,
			txtPrize;
	Button btnGoNews, btnGoChat;
	WebView leaderboard;
	Typeface helvetica;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderboard);
		leftDrawerLoader = new LeftDrawerLoader(this);
		drawerLoader = new RightDrawerLoader(this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
		rightDrawer = (LinearLayout) findViewById(R.id.rightDrawer);
		imgUser = (ImageView) findViewById(R.id.imgUser);
		imgUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the drawer. Opening it also refreshes the score, so it is reloaded each
				// time the drawer is shown.
				if (drawerLayout.isDrawerOpen(leftDrawer)) {
					drawerLayout.closeDrawer(leftDrawer);
				} else {
					drawerLayout.openDrawer(leftDrawer);
					leftDrawerLoader.getScore();
				}
			}
		});

		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		imgMenu.setOnClickListener(new OnClickListener() {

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

		// Unlike the other navigation buttons this one does not call finish(), so the leaderboard
		// stays on the back stack under HomeScreen.
		findViewById(R.id.homeLogo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Leaderboard.this, HomeScreen.class);
				startActivity(i);
			}
		});

		btnGoNews = (Button) findViewById(R.id.btnGoNews);
		btnGoNews.setTypeface(helvetica);
		btnGoNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(Leaderboard.this, NewsFeed.class);
				// NewsFeed receives news_type "hot" to choose which feed to show.
				i.putExtra("news_type", "hot");
				startActivity(i);
			}
		});
		
		btnGoChat=(Button)findViewById(R.id.btnGoChat);
		btnGoChat.setTypeface(helvetica);
		btnGoChat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				Intent i=new Intent(Leaderboard.this, ChatScreen.class);
				startActivity(i);
			}
		});

		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);

		txtThanks = (TextView) findViewById(R.id.txtThanks);
		txtThanks.setTypeface(helvetica);

		txtThis = (TextView) findViewById(R.id.txtThis);
		txtThis.setTypeface(helvetica);
		Calendar c = Calendar.getInstance();

		// For example, on the 12th of a 30-day month the text becomes d1, then "12" in the
		// highlight colour, then d2 and " 30". Calendar.MONTH is zero-based, which matches what
		// getDaysInMonthInPresentYear expects.
		String dayCount = "" + c.get(Calendar.DAY_OF_MONTH);
		String text = getResources().getString(R.string.d1) + "<font color=#fef200> "
				+ dayCount + "</font> "+getResources().getString(R.string.d2)+" "
				+ getDaysInMonthInPresentYear(c.get(Calendar.MONTH));

		// Html.fromHtml turns the font tag into a colour span, so only the day number is coloured.
		txtThis.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

		txtTerms = (TextView) findViewById(R.id.txtTerms);
		txtTerms.setTypeface(helvetica);
		txtTerms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				Intent i=new Intent(Leaderboard.this, TermsAndConditions.class);
				startActivity(i);
			}
		});

		txtTop5 = (TextView) findViewById(R.id.txtTop5);
		txtTop5.setTypeface(helvetica);

		txtWin = (TextView) findViewById(R.id.txtWin);
		txtWin.setTypeface(helvetica);

		txtPrize = (TextView) findViewById(R.id.txtPrize);
		txtPrize.setTypeface(helvetica);

		leaderboard = (WebView) findViewById(R.id.leaderboard);
		leaderboard.loadUrl("http://app.footyapp.example/leader-board.php");

	}

	/**
	 * Returns the length of a zero-based month in the current year. For example, 1 gives 29 in a
	 * leap year and 28 otherwise, and 0 gives 31. Values outside 0 to 11 return 0 without touching
	 * the calendar.
	 */
	public static int getDaysInMonthInPresentYear(int monthNumber) {
		if (monthNumber < 0 || monthNumber >= 12) {
			return 0;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Setting the day to 1 avoids a rollover. If today's day of month were kept, for
			// example the 31st, asking for a shorter month would roll into the next month and
			// return that month's length instead.
			calendar.set(year, monthNumber, 1);
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
