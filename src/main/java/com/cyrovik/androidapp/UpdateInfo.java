/*
 * Lets the user edit first name, last name, team and cell number, then sends them to a
 * profile-update endpoint. onCreate fills the fields from SharedPreferenceManager values and the
 * SIM-derived dialing code. getTeams loads teams over HTTP, and its callback posts message 10 so
 * the handler binds the spinner. The update button runs checkUserInfo, which validates input,
 * builds the full number and calls updateUserInfo. On a "success" status the stored values are
 * overwritten and message 20 closes the screen. getCountryZipCode also sets countryCode, which
 * updateUserInfo sends.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.helpers.TeamAdapter;
import com.cyrovik.android.models.Team;
import com.cyrovik.android.utils.CustomProgressDialog;
import com.cyrovik.android.utils.HTTPRequestTask;
import com.cyrovik.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("all")
public class UpdateInfo extends Activity {
	SharedPreferenceManager spMgr;

	Typeface helvetica;
	TextView txtHeading;
	EditText txtFirstName;
	EditText txtLastName;
	EditText txtCellNo;
	Button btnUpdate;
	Activity activity;
	Spinner spTeams;
	CustomProgressDialog cd;
	String selectedItem = "";
	public int teamIndex = 0;
	EditText txtCode;
	/**
	 * Backs the spinner, so spinner positions index this list directly. Entry 0 is the stored team
	 * or a "Select Team" placeholder, and server teams follow.
	 */
	ArrayList<Team> teams = new ArrayList<Team>();
	/**
	 * Filled only as a side effect of getCountryZipCode and later sent as the "country" parameter.
	 */
	String countryCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_info);
		activity = this;
		spMgr = new SharedPreferenceManager(this);
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);
		txtFirstName = (EditText) findViewById(R.id.txtFirstName);
		txtFirstName.setText(spMgr.getString("user_first_name"));

		txtLastName = (EditText) findViewById(R.id.txtLastName);
		txtLastName.setText(spMgr.getString("user_last_name"));

		spTeams = (Spinner) findViewById(R.id.teamsSprinner);
		getTeams();
		spTeams.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		txtCode = (EditText) findViewById(R.id.txtCode);
		// This call also sets countryCode. With no matching SIM country the field shows just "+".
		txtCode.setText("+" + getCountryZipCode());

		txtCellNo = (EditText) findViewById(R.id.txtCell);
		// Stored phones are saved as code plus number, so splitting on the dialing code recovers
		// the local part. For example, "+27821234567" split on "27" gives ["+", "821234567"], and
		// sep[1] fills the field.
		if (spMgr.getString("user_phone").length() > 0 && getCountryZipCode().length() > 0) {
			String[] sep = spMgr.getString("user_phone").split(
					getCountryZipCode());
			Log.i("Sep", "" + sep);
			if (sep.length > 1)
				txtCellNo.setText(sep[1]);
		}

		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(helvetica);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With user_team_index cleared, the next getTeams call puts the saved team at
				// position 0 instead of the placeholder.
				spMgr.putString("user_team_index", "");
				checkUserInfo();
			}

		});
	}

	public void getTeams() {

		// An empty index makes the saved team the first, default entry. Otherwise the placeholder
		// with id "0" comes first, and checkUserInfo rejects it.
		if (spMgr.getString("user_team_index").length() == 0) {
			teams.add(new Team(spMgr.getString("team_id"),
					spMgr.getString("team_name")));
		} else if (spMgr.getString("user_team_index").length() > 0) {

			teams.add(new Team("0", "Select Team"));
		}

		HttpGet httpGet = new HttpGet("http://app.teamhub.example/api/teams");
		HTTPRequestTask task = new HTTPRequestTask(this);
		task.execute(httpGet);
		task.setOnTaskCompletedListener(new HTTPRequestTask.OnTaskCompletedListener() {

			@Override
			public void onTaskCompleted(String response) {
				try {
					JSONArray arr = new JSONArray(response);
					if (arr != null) {

						for (int i = 0; i < arr.length(); i++) {

							JSONObject jObj = arr.optJSONObject(i);
							if (jObj != null) {
								String teamId = jObj.optString("team_id");
								String teamName = jObj.optString("team_name");
								Team t = new Team(teamId, teamName);
								// Refreshes the stored team_name with the server's name for the
								// saved team_id.
								if (teamId
										.equalsIgnoreCase(spMgr
												.getString("team_id"))) {
									spMgr.putString("team_name",
											teamName);
								}
								teams.add(t);
							}
						}
						// handler was created on the main thread, so binding the spinner runs
						// there whichever thread delivers this callback.
						handler.sendEmptyMessage(10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(String error) {
				makeToast(getResources().getString(R.string.went_wrong));
			}
		});
	}


	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				Log.i("Team Name", spMgr.getString("team_name"));
				spTeams.setAdapter(new TeamAdapter(UpdateInfo.this,
						R.layout.custom_spinner, teams));
				// user_team_index holds a spinner position as decimal text. Integer.parseInt
				// throws on non-numeric text.
				if (spMgr.getString("user_team_index").length() > 0) {

					spTeams.setSelection(Integer.parseInt(spMgr
							.getString("user_team_index")));
				}
				break;

			case 20:
				makeToast("Profile Updated");
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void checkUserInfo() {

		String fname = txtFirstName.getText().toString().trim();
		String lname = txtLastName.getText().toString().trim();
		String code = txtCode.getText().toString().trim();
		String number = txtCellNo.getText().toString().trim();
		String team = "";
		try {
			// getSelectedItem returns null when nothing is bound. The resulting exception is
			// caught, team stays "", and validation fails.
			team = spTeams.getSelectedItem().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Requires every field to be non-empty and rejects the placeholder team, whose id is "0".
		if (fname.length() > 0 && lname.length() > 0 && number.length() > 0
				&& team.length() > 0
				&& !teams.get(spTeams.getSelectedItemPosition()).getId().equals("0")) {
			// The local number must have at least 8 characters.
			if (number.length() > 7) {
				String cell = "";
				// Drops a leading trunk zero: code "+27" and number "0821234567" become
				// "+27821234567".
				if (number.startsWith("0")) {
					cell = code + number.substring(1);
				} else {
					cell = code + number;
				}

				if (Utils.checkNetworkStatus(this))
					updateUserInfo(spMgr.getString("user_id"), fname,
							lname, cell);
				else {
					makeToast("Please check your internet connection");
				}

			} else {
				makeToast("The cell number is too short");
			}

		} else {
			makeToast("Please enter all the values");
		}

	}

	public void updateUserInfo(String userId, final String fname,
			final String lname, final String phone) {
		// The dialog is created through runOnUiThread so it is shown on the main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cd = new CustomProgressDialog(UpdateInfo.this);
				cd.showProgressDialog(
						getResources().getString(R.string.please_wait), false);
			}
		});
		try {
			HttpPost httppost = new HttpPost("https://app.teamhub.example/api/update_profile");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs
					.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair(
					"first_name", fname));
			nameValuePairs.add(new BasicNameValuePair("last_name",
					lname));
			nameValuePairs
					.add(new BasicNameValuePair("phone", phone));
			// The team id comes from the spinner's position at the moment of sending.
			nameValuePairs.add(new BasicNameValuePair("team",
					teams.get(spTeams.getSelectedItemPosition()).getId()));
			nameValuePairs
					.add(new BasicNameValuePair("country", countryCode));

			Log.i("UpdatedUserInfo", teams.get(spTeams
					.getSelectedItemPosition()).getId());
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HTTPRequestTask task = new HTTPRequestTask(this);
			task.execute(httppost);

			task.setOnTaskCompletedListener(new HTTPRequestTask.OnTaskCompletedListener() {

				@Override
				public void onTaskCompleted(String response) {

					try {
						JSONObject jobj = new JSONObject(response);
						String status = jobj.optString("status");
						// Only a case-insensitive "success" persists the new values. Any other
						// status is just logged, and the screen stays open.
						if (status.equalsIgnoreCase("success")) {
							spMgr.putString("user_first_name", fname);
							spMgr.putString("user_last_name", lname);
							spMgr.putString("user_phone", phone);
							spMgr.putString(
									"team_id",
									teams.get(
											spTeams.getSelectedItemPosition())
											.getId());
							// Message 20 makes the handler show a toast and finish the activity.
							handler.sendEmptyMessage(20);
						} else {
							Log.i("Status", status);
						}
						cd.dismissDialog();
					} catch (Exception e) {
						cd.dismissDialog();
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String error) {
					cd.dismissDialog();
					makeToast(getResources().getString(R.string.went_wrong));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getCountryZipCode() {

		String zipCode = "";
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// getSimCountryIso gives the SIM's ISO country code, which is upper-cased to match the
		// resource entries.
		countryCode = manager.getSimCountryIso().toUpperCase(
				Locale.getDefault());

		// Entries have the form "dialcode,ISO", and the first one whose second part matches wins.
		// For example, "27,ZA" with SIM "ZA" returns "27". No match returns "".
		String[] countryCodes = this.getResources().getStringArray(R.array.country_codes);
		for (int i = 0; i < countryCodes.length; i++) {
			String[] parts = countryCodes[i].split(",");
			if (parts[1].trim().equalsIgnoreCase(countryCode.trim())) {
				zipCode = parts[0];
				break;
			}
		}
		return zipCode;
	}

	/**
	 * Posting through runOnUiThread lets network callbacks show toasts from any thread.
	 */
	public void makeToast(final String msg) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(UpdateInfo.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
