/*
 * Shows a screen of text from its layout, with two side drawers toggled by header images and a
 * logo that opens the home screen. onCreate inflates the layout, creates the drawer loaders, then
 * looks up the views and wires their click listeners. The loaders are created before any listener
 * can run, since opening a drawer calls into them. All the text views share one typeface loaded
 * once from the assets.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovik.android.helpers.LeftDrawerLoader;
import com.cyrovik.android.helpers.RightDrawerLoader;

public class TermsAndConditions extends Activity {

	TextView txtHow, txtHelp1, txtHelp2, txtHelp3, txtHelp4, txtHelp5, txtHelp6, txtHelp7, txtHelp8, txtHelp9, txtHeading;
	Typeface helvetica;
	LinearLayout leftDrawer, rightDrawer;
	ImageView imgMenu, imgUser;
	DrawerLayout drawerLayout;
	LeftDrawerLoader leftDrawerLoader;
	RightDrawerLoader drawerLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or the lookups below return null
		// and the casts and listener setup fail.
		setContentView(R.layout.terms_n_coditions);

		leftDrawerLoader = new LeftDrawerLoader(this);
		drawerLoader = new RightDrawerLoader(this);
		// Loaded once and reused by each text view below, so the font file is read only one time
		// per screen.
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
		rightDrawer = (LinearLayout) findViewById(R.id.rightDrawer);
		imgUser = (ImageView) findViewById(R.id.imgUser);
		imgUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the left drawer: an open drawer is closed, and a closed one is opened
				// and then has its score reloaded, so closing never triggers loading.
				if(drawerLayout.isDrawerOpen(leftDrawer))
					drawerLayout.closeDrawer(leftDrawer);
				else {
					drawerLayout.openDrawer(leftDrawer);
					leftDrawerLoader.getScore();
				}
					
			}
		});
		imgMenu = (ImageView) findViewById(R.id.imgMenu);
		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(drawerLayout.isDrawerOpen(rightDrawer))
					drawerLayout.closeDrawer(rightDrawer);
				else {
					drawerLayout.openDrawer(rightDrawer);
					// Topics are reloaded every time the right drawer opens, not just the first
					// time.
					drawerLoader.loadTopics();
				}
			}
		});
		findViewById(R.id.homeLogo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new HomeScreen on each tap; this screen is not finished, so it stays on
				// the back stack.
				Intent i = new Intent(TermsAndConditions.this, HomeScreen.class);
				startActivity(i);
			}
		});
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

		txtHelp6 = (TextView) findViewById(R.id.txtHelp6);
		txtHelp6.setTypeface(helvetica);

		txtHelp7 = (TextView) findViewById(R.id.txtHelp7);
		txtHelp7.setTypeface(helvetica);

		txtHelp8 = (TextView) findViewById(R.id.txtHelp8);
		txtHelp8.setTypeface(helvetica);

		txtHelp9 = (TextView) findViewById(R.id.txtHelp9);
		txtHelp9.setTypeface(helvetica);
		
	}
}
