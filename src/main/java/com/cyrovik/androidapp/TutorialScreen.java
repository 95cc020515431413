/*
 * Shows a swipeable tutorial whose pages come from ImageAdapter in a ViewPager, plus a button that
 * closes the tutorial and opens HomeScreen. A page-change listener makes that button visible only
 * while the page at position 4 is selected and hides it on every other page.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyrovik.android.helpers.SharedPreferenceManager;

public class TutorialScreen extends Activity {
	
	int currentIndex = 0;
	int lastPage = 0;
	
	int mCurrentFragmentPosition; 
	RelativeLayout helpLayout;
	Button btnTap;
	Typeface helvetica;
	
	SharedPreferenceManager spMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		helpLayout = (RelativeLayout) findViewById(R.layout.activity_tutorial_screen);		
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");

		setContentView(R.layout.activity_tutorial_screen);
		
		btnTap = (Button) findViewById(R.id.btnTap);
                        
		// Find the ViewPager Component
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

		// Associate the PagerAdapter with a ViewPager
		ImageAdapter adapter = new ImageAdapter(this);

		viewPager.setAdapter(adapter); 
		
		btnTap.setTypeface(helvetica);

		// finish() is called before startActivity, so this screen is removed and back from
		// HomeScreen does not return to the tutorial.
		btnTap.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				finish();

				Intent i = new Intent(TutorialScreen.this, HomeScreen.class);
				startActivity(i);
			}
		});

		// Show the button only on the last page
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			 }

			@Override
			public void onPageSelected(int position) {

				mCurrentFragmentPosition = position;
				// Positions are zero-based, so 4 is the fifth page. onPageSelected only fires on a
				// page change, so the first page shows the button with whatever visibility the
				// layout gives it.
				if(position == 4) {
					btnTap.setVisibility(View.VISIBLE);
				}
				else {
					btnTap.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
