/*
 * Lets a user pick an outcome for each of a set of matches and submit them as bets. onCreate reads
 * the match count from the intent and user_id from preferences, then starts FetchMatches.
 * FetchMatches fills matches in the background and sends message 10, so the handler builds one
 * option row per match on the main thread. Submit checks that every row is answered, copies each
 * row's option into its MatchItem and runs PlaceMatchBet, which posts one request per match. When
 * every reply is "Success", the handler's message 20 opens the leaderboard.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.helpers.HTTPHelper;
import com.cyrovik.android.helpers.LeftDrawerLoader;
import com.cyrovik.android.helpers.RightDrawerLoader;
import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.models.MatchItem;
import com.cyrovik.android.utils.CustomProgressDialog;
import com.cyrovik.android.utils.MyRadioLayout;
import com.cyrovik.android.utils.MyRadioLayout.OnOptionSelectedListener;
import com.cyrovik.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("all")
public class PlaceBet extends Activity {

	TextView txtHeading;
	TextView txtYou;
	TextView txtMatch;
	TextView txtMatchesPicked;
	TextView txtMatchesRemaining;
	TextView txtTeamA;
	TextView txtDraw;
	TextView txtTeamB;

	ImageButton btnSubmit;
	ImageButton btnCancel;
	
	/**
	 * Counters start at 0 picked with the full count remaining; the row listener moves one from
	 * remaining to picked on each row's first answer, clamped to 0..numTotalMatches.
	 */
	int numTotalMatches = 0;
	int numMatchesPicked = 0;
	int numMatchesRemaining = 0;
	String user_id = "";
	SharedPreferenceManager spm;

	/**
	 * matches and radioLayouts are parallel by index: message 10 adds one row per match in list
	 * order, and submit pairs radioLayouts.get(i) with matches.get(i).
	 */
	ArrayList<MatchItem> matches = new ArrayList<MatchItem>();
	ArrayList<MyRadioLayout> radioLayouts = new ArrayList<MyRadioLayout>();

	ProgressDialog pd;

	/**
	 * Shared by both tasks; each onPreExecute replaces it, and onPostExecute dismisses the
	 * instance that was assigned last.
	 */
	CustomProgressDialog cd;

	LinearLayout matchLayout;

	Typeface helvetica;

	DrawerLayout drawerLayout;

	ImageView imgUser;
	ImageView imgMenu;

	LinearLayout leftDrawer;
	LinearLayout rightDrawer;

	RightDrawerLoader drawerLoader;
	LeftDrawerLoader leftDrawerLoader;

	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_bet);
		
		activity = this;
		
		leftDrawerLoader = new LeftDrawerLoader(PlaceBet.this);
		drawerLoader = new RightDrawerLoader(PlaceBet.this);
		spm = new SharedPreferenceManager(PlaceBet.this);

		user_id = spm.getString("user_id");

		// Defaults to 0 when the extra is absent; this value is both the fetch's requested count
		// and the number of answers submit demands.
		int num = getIntent().getIntExtra("match_count", 0);
		numTotalMatches = num;
		numMatchesRemaining = num;

		helvetica = Typeface
				.createFromAsset(getAssets(), "helvetica.otf");

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
		rightDrawer = (LinearLayout) findViewById(R.id.rightDrawer);

		imgUser = (ImageView) findViewById(R.id.imgUser);

		imgUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(leftDrawer)) {
					drawerLayout.closeDrawer(leftDrawer);
				} else {
					drawerLayout.openDrawer(leftDrawer);
					// Only opening the drawer refreshes the score; closing does not reload.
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
					// As with the left drawer, topics load only when the drawer is being opened.
					drawerLoader.loadTopics();
				}
			}
		});
		
		findViewById(R.id.homeLogo).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(PlaceBet.this, HomeScreen.class);
				startActivity(i);
			}
		});

		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);

		txtYou = (TextView) findViewById(R.id.txtYou);
		txtYou.setTypeface(helvetica);

		txtMatch = (TextView) findViewById(R.id.txtMatch);
		txtMatch.setTypeface(helvetica);

		txtMatchesPicked = (TextView) findViewById(R.id.txtMatchesPicked);
		txtMatchesPicked.setTypeface(helvetica);

		txtMatchesRemaining = (TextView) findViewById(R.id.txtMatchesRemaining);
		txtMatchesRemaining.setTypeface(helvetica);
		txtMatchesRemaining.setText(numMatchesRemaining + getResources().getString(R.string.str_rem));

		txtTeamA = (TextView) findViewById(R.id.txtTeamA);
		txtTeamA.setTypeface(helvetica);

		txtDraw = (TextView) findViewById(R.id.txtDraw);
		txtDraw.setTypeface(helvetica);

		txtTeamB = (TextView) findViewById(R.id.txtTeamB);
		txtTeamB.setTypeface(helvetica);

		matchLayout = (LinearLayout) findViewById(R.id.matchLayout);

		// Order matters: FetchMatches reads params[0] as mycount and params[1] as user_id.
		String[] params = { String.valueOf(numTotalMatches) ,user_id };
		
		if (Utils.checkNetworkStatus(PlaceBet.this))
			new FetchMatches().execute(params);
		else
			makeToast("Please check your internet connection");

		btnSubmit = (ImageButton) findViewById(R.id.btnSubmit);

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts rows with a non-empty selected option; e.g. 3 rows with 2 answered gives
				// 2, which against numTotalMatches 3 shows the "all matches" toast.
				int matchesSelected = 0;
				for (int i = 0; i < radioLayouts.size(); i++) {
					if (radioLayouts.get(i).getSelectedOption().length() > 0) {
						matchesSelected++;
					}
				}
				if (radioLayouts.size() == 0) {
					makeToast("Please select options");
				} else if (matchesSelected != numTotalMatches) {
					makeToast("Please select options for all matches");
				} else if (Utils.checkNetworkStatus(PlaceBet.this)) {

					// Writes each row's option into the MatchItem at the same index, then passes
					// the array as the task's varargs.
					MatchItem[] bets = new MatchItem[matches.size()];
					for (int i = 0; i < matches.size(); i++) {
						matches.get(i).setOption(
								radioLayouts.get(i).getSelectedOption());
						bets[i] = matches.get(i);
					}
					new PlaceMatchBet().execute(bets);

				}
			}
		});

		btnCancel = (ImageButton) findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Posting through runOnUiThread lets background code, such as FetchMatches' catch block, show
	 * a toast.
	 */
	public void makeToast(final String msg) {
		activity.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				Toast.makeText(PlaceBet.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 10: matches loaded, build the option rows; 20: bet placed, go to the leaderboard
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				for (int i = 0; i < matches.size(); i++) {
					MyRadioLayout rl = new MyRadioLayout(PlaceBet.this,
							matches.get(i));

					rl.setOnOptionSelectedListener(new OnOptionSelectedListener() {

						@Override
						public void onOptionSelected(boolean selectedAgain,
								String option) {
							// selectedAgain is true when an already-answered row is changed, so
							// counters move only once per row; e.g. with 3 matches the first pick
							// shows 1 picked and "2" plus str_rem.
							if (!selectedAgain) {
								if (numMatchesPicked < numTotalMatches) {
									numMatchesPicked++;
								}
								if (numMatchesRemaining > 0) {
									numMatchesRemaining--;
								}
								txtMatchesPicked.setText(String
										.valueOf(numMatchesPicked));
								txtMatchesRemaining.setText(numMatchesRemaining
										+ getResources().getString(R.string.str_rem));
							}
						}
					});

					matchLayout.addView(rl);
					radioLayouts.add(rl);
				}
				break;

			case 20:
				// Finishing before starting Leaderboard removes this screen from the back stack.
				finish();
				Intent i = new Intent(PlaceBet.this,Leaderboard.class);
				startActivity(i);
				break;
				
			default:
				break;
			}
		}
	};

	class PlaceMatchBet extends AsyncTask<MatchItem, Void, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			// Called on the main thread, runOnUiThread runs the Runnable at once, so cd is set
			// before doInBackground starts.
			runOnUiThread(new Runnable()
			{
				
				@Override
				public void run()
				{
					cd = new CustomProgressDialog(PlaceBet.this);
					cd.showProgressDialog(getResources().getString(R.string.submitting_bet), false);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(MatchItem... params) {
			ArrayList<String> result = new ArrayList<String>();
			for (int i = 0; i < params.length; i++) {

				MatchItem mi = params[i];

				try {
					HttpPost httpPost = new HttpPost(
							"https://api.host.example/api/betmatches");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("match_id", mi
							.getId()));
					nameValuePairs.add(new BasicNameValuePair("user_id",
							user_id));
					// The option is upper-cased with the device's default locale before sending.
					nameValuePairs.add(new BasicNameValuePair("user_option", mi
							.getOption().toUpperCase(Locale.getDefault())));

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					String response = HTTPHelper
							.executeHTTPRequest(httpPost);

					JSONObject json = new JSONObject(response);

					Log.i("Bet Response", "" + nameValuePairs);
					// optString yields an empty string when the reply has no status.
					result.add(json.optString("status"));
				} catch (Exception e) {
					e.printStackTrace();
					result.add(e.toString());
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			Log.i("Result Array",""+result);
			System.out.println(result);
			cd.dismissDialog();
			// Counts as success only when every entry equals "Success" exactly; e.g.
			// ["Success","Success"] has frequency 2, equal to size 2. An empty list falls through
			// to the final toast.
			if (result.size() != 0 && Collections.frequency(result, "Success") == result.size()) {
				spm.putLong("lastUpdateTime", System.currentTimeMillis());
				handler.sendEmptyMessage(20);
			} else if (result.size() != 0
					&& result.get(result.size() - 1).contains("already")) {
				makeToast("You have already placed a bet");
				spm.putLong("lastUpdateTime", System.currentTimeMillis());
			} else {
				makeToast("Something went wrong, Please Check Your Internet Connection");
			}
		}
	}

	class FetchMatches extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			cd = new CustomProgressDialog(PlaceBet.this);
			cd.showProgressDialog(getResources().getString(R.string.please_wait), false);
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpPost httpPost = new HttpPost(
						"https://api.host.example/api/getmatches");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Requests as many matches as the intent's count.
				nameValuePairs.add(new BasicNameValuePair("mycount", params[0]));
				nameValuePairs.add(new BasicNameValuePair("user_id", params[1]));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				
				String response = HTTPHelper.executeHTTPRequest(httpPost);
				
				JSONArray arr = new JSONArray(response);

				// Elements that are not objects are skipped; missing fields become empty strings
				// in the MatchItem.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.optJSONObject(i);

					if (item != null) {
						String id = item.optString("pool_match_id");
						String team_a = item.optString("a_team_name");
						String team_b = item.optString("b_team_name");

						MatchItem mi = new MatchItem(id, team_a, team_b);
						matches.add(mi);
					}
				}

			} catch (Exception e) {
				// After a failure, matches may hold only the items parsed so far; onPostExecute
				// still runs and builds rows for them.
				e.printStackTrace();
				makeToast(getResources().getString(R.string.went_wrong));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Row building happens through the handler on the main thread, after doInBackground
			// has finished filling matches.
			handler.sendEmptyMessage(10);
			cd.dismissDialog();
		}
	}
}
