/*
 * Help screen that explains how to play a match. Inside a DrawerLayout, a left and a right drawer
 * are filled by their own loader objects. Tapping the user image or the menu image toggles the
 * matching drawer, and data is requested only when a drawer opens. All texts and the start button
 * use the helvetica font loaded from assets. The home logo opens HomeScreen and keeps this screen
 * on the back stack, while Play Now finishes it and opens PickMatches.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovik.android.helpers.LeftDrawerLoader;
import com.cyrovik.android.helpers.RightDrawerLoader;

public class MatchPlayHelp extends Activity {

	DrawerLayout drawerLayout;
	LinearLayout leftDrawer;
	LinearLayout rightDrawer;
	LeftDrawerLoader leftDrawerLoader;
	RightDrawerLoader drawerLoader;
	ImageView imgUser, imgMenu;
	TextView txtHeading, txtHow, txtHelp1, txtHelp2, txtHelp3, txtHelp4,
			txtHelp5;
	Button btnStart;
	Typeface helvetica;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_play_help);
		// Both loaders are created before the click listeners that call them are attached.
		leftDrawerLoader = new LeftDrawerLoader(this);
		drawerLoader = new RightDrawerLoader(this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");


		// The layout and drawers are kept in fields because the click listeners below read them.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
		rightDrawer = (LinearLayout) findViewById(R.id.rightDrawer);
		imgUser = (ImageView) findViewById(R.id.imgUser);
		imgUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap works as a toggle: an open drawer closes, and a closed one opens and
				// calls getScore, so the request is made only on opening.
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
				// Same toggle for the right drawer, which calls loadTopics only when it opens.
				if (drawerLayout.isDrawerOpen(rightDrawer)) {
					drawerLayout.closeDrawer(rightDrawer);
				} else {
					drawerLayout.openDrawer(rightDrawer);
					drawerLoader.loadTopics();
				}
			}
		});

		findViewById(R.id.homeLogo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike Play Now, this does not finish, so Back from HomeScreen returns to this
				// help screen.
				Intent i = new Intent(MatchPlayHelp.this, HomeScreen.class);
				startActivity(i);
			}
		});

		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);

		txtHow = (TextView) findViewById(R.id.txtHow);
		txtHow.setTypeface(helvetica);

		txtHelp1 = (TextView) findViewById(R.id.txtHelp1);
		txtHelp1.setTypeface(helvetica);

		txtHelp2 = (TextView) findViewById(R.id.txtHelp2);
		txtHelp2.setTypeface(helvetica);

		txtHelp3 = (TextView) findViewById(R.id.txtHelp3);
		txtHelp3.setTypeface(helvetica);

		txtHelp4 = (TextView) findViewById(R.id.txtHelp4);
		txtHelp4.setTypeface(helvetica);

		txtHelp5 = (TextView) findViewById(R.id.txtHelp5);
		txtHelp5.setTypeface(helvetica);

		btnStart = (Button) findViewById(R.id.btnPlayNow);
		btnStart.setTypeface(helvetica);
		btnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing before the start means Back from PickMatches skips this help screen.
				finish();
				Intent i=new Intent(MatchPlayHelp.this, PickMatches.class);
				startActivity(i);
			}
		});
	}
}
