/*
 * Lets the user pick English or Swahili once, saves the choice under "lang" through
 * SharedPreferenceManager, and opens SplashScreen. On each start the screen is first shown in
 * Swahili. If a saved choice exists, that locale is applied instead and SplashScreen is launched
 * at once. Each button saves its code, applies the same locale update and then finishes this
 * activity, so pressing back does not return here.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cyrovik.android.helpers.SharedPreferenceManager;

import java.util.Locale;

public class LanguageSelect extends Activity {
	Button english, swahili;
	SharedPreferenceManager spm;
	Typeface helvetica;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show the selection screen in Swahili by default
		String languageToLoad = "sw";
		// Locale.setDefault changes the process-wide default used for formatting, while
		// updateConfiguration makes resource lookups pick the "sw" strings and layouts; both must
		// happen before setContentView so the inflated layout uses them.
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.select_language);
		spm=new SharedPreferenceManager(this);
		// A language was already chosen: apply it and move on
		if(spm.getString("lang").length()>0){
			// finish() does not return from onCreate, so the button setup below still runs after
			// SplashScreen is started.
			finish();
			languageToLoad=spm.getString("lang");
			locale = new Locale(languageToLoad);
			Locale.setDefault(locale);
			config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			Intent i=new Intent(LanguageSelect.this, SplashScreen.class);
			startActivity(i);
		}
		english = (Button) findViewById(R.id.btnEnglish);
		swahili = (Button) findViewById(R.id.btnSwahili);

		english.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving first means the next launch takes the stored-language branch above and
				// skips the manual choice.
				spm.putString("lang", "en");
				String languageToLoad = "en";
				Locale locale = new Locale(languageToLoad);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());
				// Finishing before starting SplashScreen removes this screen from the back stack.
				finish();
				Intent i = new Intent(LanguageSelect.this, SplashScreen.class);
				startActivity(i);
			}
		});

		swahili.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spm.putString("lang", "sw");
				String languageToLoad = "sw";
				Locale locale = new Locale(languageToLoad);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());
				finish();
				Intent i = new Intent(LanguageSelect.this, SplashScreen.class);
				startActivity(i);
			}
		});
	}
}
