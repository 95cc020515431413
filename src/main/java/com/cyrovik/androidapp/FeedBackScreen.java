/*
 * Shows a feedback form of three text fields and a spinner, and posts the answers to a feedback
 * endpoint. A click on the button checks that all three fields are filled and that the network is
 * up, then hands the four strings to SendFeedback. That task shows a progress dialog and posts the
 * form with the stored user id on a background thread. It then reads a status from the JSON reply:
 * a status containing 1 closes the screen, and anything else shows a failure toast.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.helpers.HTTPHelper;
import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.utils.CustomProgressDialog;
import com.cyrovik.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("all")
public class FeedBackScreen extends Activity {
	
	TextView txtHeading, textView1;
	EditText txtFirstName, txtLastName, txtUserName;
	Button btnRegister;
	Typeface helvetica;
	Activity activity;
	Context context;
	Spinner spTeams;
	
	/**
	 * Supplies the stored user id that is sent with each feedback post.
	 */
	SharedPreferenceManager spMgr;
	public int teamIndex = 0;
	public String phoneNum = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		context = getApplicationContext();
		AnimationUtils.loadAnimation(this,
				R.drawable.button_feedback);

		activity = this;
		spMgr = new SharedPreferenceManager(this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");

		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);
		txtFirstName = (EditText) findViewById(R.id.txtFirstName);		
		txtLastName = (EditText) findViewById(R.id.txtLastName);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		
		spTeams = (Spinner) findViewById(R.id.teamsSprinner);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setTypeface(helvetica);

		makeToast("Help us improve Matchday App");

		// Spinner choices come from the feed_array string array; the selected entry travels as the
		// fourth task parameter.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.feed_array));
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTeams.setAdapter(dataAdapter);

		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								 
				String fname = txtFirstName.getText().toString().trim();
				String lname = txtLastName.getText().toString().trim();
				String uname = txtUserName.getText().toString().trim();
				
				try {
					spTeams.getSelectedItem().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
				// All three fields must be non-empty after trimming, so whitespace-only input
				// counts as empty and only shows the enter_all message.
				if (fname.length() > 0 && lname.length() > 0 && uname.length()>0) {
					
					// Order matters because doInBackground reads these by index: indexes 0 to 2
					// are the three fields and index 3 is the spinner choice.
					String[] params = { fname, lname, uname, spTeams.getSelectedItem().toString() };
					if (Utils.checkNetworkStatus(FeedBackScreen.this)) {
						new SendFeedback().execute(params);	
					} else {
						makeToast("Please check your internet connection");
					}					
				} else {
					makeToast(getResources().getString(R.string.enter_all));
				}
			}
		});
	}
	
	/**
	 * Posts the toast through runOnUiThread so it can be called from worker threads as well as the
	 * main thread.
	 */
	public void makeToast(final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(FeedBackScreen.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Runs one feedback post. The result list holds the server status at index 0, or is empty when
	 * anything in the request or the parse throws.
	 */
	class SendFeedback extends AsyncTask<String, Void, ArrayList<String>> {
		CustomProgressDialog cd;

		protected void onPreExecute() {
			// onPreExecute already runs on the main thread, so runOnUiThread runs this block at
			// once and cd is set before onPostExecute dismisses it.
			runOnUiThread(new Runnable() {
				public void run() {
					cd = new CustomProgressDialog(FeedBackScreen.this);
					cd.showProgressDialog(getResources().getString(
							R.string.please_wait), false);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> result = new ArrayList<String>();
			try {
				HttpPost httppost = new HttpPost("https://app.matchday.example/api/userfeedback");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Parameters map by index: spinner choice to favourite_part, first field to
				// worst_thing, second to addition, third to changing.
				nameValuePairs.add(new BasicNameValuePair("favourite_part",	params[3].trim()));
				nameValuePairs.add(new BasicNameValuePair("worst_thing", params[0].trim()));
				nameValuePairs.add(new BasicNameValuePair("addition", params[1].trim()));
				nameValuePairs.add(new BasicNameValuePair("changing", params[2].trim()));
				nameValuePairs.add(new BasicNameValuePair("user", spMgr.getString("user_id")));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				String response = HTTPHelper.executeHTTPRequest(httppost);
				// optString yields an empty string when the reply has no status, which the success
				// check treats as failure; a reply that is not JSON throws and leaves the list
				// empty.
				String status = new JSONObject(response).optString("status");
				result.add(0, status);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;		
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			cd.dismissDialog();
			Log.i("Result", "" + result);
			// Success means a non-empty result whose status contains the character 1. For example,
			// "1" succeeds and finishes the screen, while "0" or "" shows the failure toast and
			// keeps the form open.
			if (!result.isEmpty() && result.get(0).contains("1")) {
				makeToast("Thanks for your feedback");				
				finish();
			} else {
				makeToast("Failed to register");
			}
		}
	}
}
