/*
 * Lets the user choose how many matches, from one to five, to bet on, and opens PlaceBet with that
 * number in the "match_count" extra.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class PickMatches extends Activity {

	Spinner spMatchCount;
	Typeface helvetica;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_matches);
		NewsFeed.setUpDrawers(this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		((TextView) findViewById(R.id.txtHeading)).setTypeface(helvetica);
		spMatchCount = (Spinner) findViewById(R.id.spMatchCount);
		spMatchCount.setAdapter(new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_dropdown_item, new Integer[] {
						1, 2, 3, 4, 5 }));
		Button btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setTypeface(helvetica);
		btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing first takes this screen off the back stack, so Back from PlaceBet does
				// not return here; startActivity still works after finish.
				finish();
				Intent i = new Intent(PickMatches.this, PlaceBet.class);
				// getSelectedItem returns Object, hence the cast; the spinner starts on its first
				// item, 1.
				i.putExtra("match_count",
						(Integer) spMatchCount.getSelectedItem());
				startActivity(i);
			}
		});
	}
}
