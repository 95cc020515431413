/*
 * Routes the user at start-up. Without network it opens NoInternet; without a stored user_name it
 * opens MainScreen; otherwise it waits for NewsFetchTask, starting it if it is not running, and
 * opens HomeScreen. A logout broadcast closes it and opens NoInternet, and backPressed stops any
 * later navigation once Back has closed it.
 */
package com.cyrovik.androidapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.utils.NewsFetchTask;
import com.cyrovik.android.utils.Utils;

public class SplashScreen extends Activity {
	SharedPreferenceManager spm;
	BroadcastReceiver br;
	boolean backPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		// Clears the shared error flag so a failure from an earlier run does not send the user to
		// NoInternet.
		NewsFetchTask.isError=false;
		
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.package.ACTION_LOGOUT");

		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
				Intent i = new Intent(SplashScreen.this, NoInternet.class);
				startActivity(i);
			}
		};

		registerReceiver(br, intentFilter);

		spm = new SharedPreferenceManager(getApplicationContext());

		if(!Utils.checkNetworkStatus(getApplicationContext())){
			HomeScreen.makeToast(getApplicationContext(), getResources().getString(R.string.went_wrong));
			finish();
			Intent i = new Intent(this, NoInternet.class);
			startActivity(i);
		}else{
			// No return follows, so the news fetch below still starts; its callback checks
			// user_name again and opens HomeScreen only for a registered user.
			if (spm.getString("user_name").equals("")) {
				finish();
				openSignupScreen();

			}

			if(!NewsFetchTask.isRunning()){

				NewsFetchTask.isError=false;

				NewsFetchTask.execute(getApplicationContext());
				NewsFetchTask.setOnNewsFetchedListener(new NewsFetchTask.OnNewsFetchedListener() {
					
					@Override
					public void onNewsFetched() {
						// The fetch can finish after Back has closed this screen; the flag stops
						// it from opening another one.
						if(!backPressed){
							if(NewsFetchTask.isError){
								finish();
								Intent i = new Intent(SplashScreen.this, NoInternet.class);
								startActivity(i);
								
							}else{
								if (!spm.getString("user_name").equals("")) {
									openHomeScreen();
								}

								if(NewsFetchTask.isError){
									HomeScreen.makeToast(getApplicationContext(), getResources().getString(R.string.went_wrong));
									finish();
								}
							}
						}
					}
					
					@Override
					public void onError() {
						
						HomeScreen.makeToast(getApplicationContext(), getResources().getString(R.string.went_wrong));
						finish();
					}
				});
				
			}else{
				// When a fetch is already running, no listener is attached, and a registered user
				// goes straight to HomeScreen.
				if(!backPressed && !spm.getString("user_name").equals(""))
					openHomeScreen();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(br);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Marks the screen as closed by Back so pending fetch callbacks do nothing.
			backPressed = true;
			return false;
		}
		else
			return super.onKeyDown(keyCode,event);
	}

	private void openHomeScreen(){
		Intent intent = new Intent(SplashScreen.this, HomeScreen.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}

	private void openSignupScreen(){
		Intent intent = new Intent(SplashScreen.this, MainScreen.class);
		startActivity(intent);
		finish();
	}

}
