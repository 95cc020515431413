/*
 * Entry screen for signing up. On creation it reads the stored "user_name" preference and, if it
 * is non-empty, opens HomeScreen and finishes. Otherwise it shows the signup layout in the
 * helvetica font. The login link leads to LoginScreen and the signup button to RegisterScreen, and
 * each finishes this screen before starting the next.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.helpers.SharedPreferenceManager;

@SuppressLint("all")
public class MainScreen extends Activity {

	TextView btnLogin, already;
	Button btnFbSignUp;
	Typeface helvetica;
	SharedPreferenceManager spMgr;
	String cellNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		// The font is loaded from assets once here and applied to every text view below.
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		spMgr = new SharedPreferenceManager(this);
		// A non-empty stored user name is treated as an existing login.
		if (spMgr.getString("user_name").length()>0) {
			Intent i = new Intent(MainScreen.this, HomeScreen.class);
			startActivity(i);
			finish();
		}
		already = (TextView) findViewById(R.id.tvAlready);
		already.setTypeface(helvetica);
		btnFbSignUp = (Button) findViewById(R.id.btnFb);
		btnFbSignUp.setTypeface(helvetica);
		btnLogin = (TextView) findViewById(R.id.tvLogin);
		btnLogin.setTypeface(helvetica);
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing first takes this screen off the back stack, so Back from LoginScreen
				// does not return here.
				finish();
				Intent i = new Intent(MainScreen.this, LoginScreen.class);
				startActivity(i);
			}
		});
		btnFbSignUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(MainScreen.this, RegisterScreen.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Shows a short toast using this activity as its context.
	 */
	public void makeToast(String msg) {
		Toast.makeText(MainScreen.this, msg, Toast.LENGTH_SHORT).show();
	}
}
