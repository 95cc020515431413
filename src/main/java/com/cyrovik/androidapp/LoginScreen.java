/*
 * Checks a phone number with the server and, when the returned number matches, stores the user and
 * team details and opens TutorialScreen. The country-code field is prefilled from the SIM country
 * by looking it up in a resource array. On login, the code and the local number are joined into
 * cellNo and posted with HTTPRequestTask. The response callback compares the server's number with
 * cellNo. Results reach the screen through handler messages or makeToast. The progress dialog cd
 * is created when the request starts and is dismissed on the error path and on both response
 * paths.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.utils.CustomProgressDialog;
import com.cyrovik.android.utils.HTTPRequestTask;
import com.cyrovik.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("all")
public class LoginScreen extends Activity {

	Activity activity;
	TextView txtHeading, txtEnter;
	EditText edCode, edNumber;
	Button btnLogin;
	SharedPreferenceManager spMgr;
	/**
	 * Holds the full number as digits only, without '+'. It is built on each login click and
	 * compared with the number the server returns.
	 */
	String cellNo = "";
	CustomProgressDialog cd;
	// 10: login succeeded, 20: phone number rejected
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Intent i = new Intent(LoginScreen.this, TutorialScreen.class);
				i.putExtra("New", "New");
				startActivity(i);
				// Finishing after the start means back from the tutorial does not return to the
				// login form.
				finish();
				break;
			case 20:
				makeToast("Invalid Phone Number");
				break;
			default:
				break;
			}
		};
	};
	Typeface helvetica;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_screen);
		activity = this;
		helvetica = Typeface.createFromAsset(getAssets(), "helvetica.otf");
		spMgr = new SharedPreferenceManager(this);
		txtHeading = (TextView) findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);

		txtEnter = (TextView) findViewById(R.id.txtEnter);
		txtEnter.setTypeface(helvetica);
		edCode = (EditText) findViewById(R.id.edCode);
		// The field gets "+" followed by the matched calling code, or just "+" when the SIM
		// country matches no entry.
		edCode.setText("+" + getCountryZipCode());
		edNumber = (EditText) findViewById(R.id.edCell);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setTypeface(helvetica);

		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The '+' is stripped so the code is digits only and can be joined directly to the
				// number.
				String code = edCode.getText().toString().trim().replace("+", "");
				String number = edNumber.getText().toString().trim();
				// The number needs more than 7 characters. A leading 0 is dropped, so code "44"
				// and number "07123456789" give cellNo "447123456789".
				if (number.length() > 7) {
					if (number.startsWith("0")) {
						cellNo = code + number.substring(1);
					} else {
						cellNo = code + number;
					}
					if (Utils.checkNetworkStatus(LoginScreen.this)) {
						// onClick already runs on the UI thread, so this runs at once and cd
						// exists before any request callback dismisses it.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								cd = new CustomProgressDialog(LoginScreen.this);
								cd.showProgressDialog(getResources().getString(
										R.string.please_wait), false);
							}
						});
						try {
							HTTPRequestTask task = new HTTPRequestTask(
									LoginScreen.this);
							HttpPost httpPost = new HttpPost(
									"https://app.footyapp.example/api/verify_phone");
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs
									.add(new BasicNameValuePair("phone",
											cellNo));
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
									nameValuePairs);
							httpPost.setEntity(entity);
							task.execute(httpPost);
							task.setOnTaskCompletedListener(new HTTPRequestTask.OnTaskCompletedListener() {

								@Override
								public void onError(String error) {
									cd.dismissDialog();
									makeToast(getResources().getString(R.string.went_wrong));
								}

								@Override
								public void onTaskCompleted(String response) {
									try {
										JSONObject user = new JSONObject(
												response);
										Log.i("Login Data", "" + user);
										// Any status containing the character 0 posts message 20,
										// and the number comparison below still runs on the same
										// response.
										if (user.optString("status").contains(
												"0")) {
											handler.sendEmptyMessage(20);
										}
										String cell = user
												.optString("user_cell_no");
										// An empty user_cell_no skips matching and storing, and
										// only the dialog is dismissed.
										if (cell.length() > 0) {
											// stored number carries a leading character before the digits
											cell = cell.substring(1);
											// Both strings are digits, so this case-insensitive
											// compare acts as an exact match.
											if (cellNo.equalsIgnoreCase(cell)) {
												String id = user
														.optString("user_id");
												String name = user
														.optString("user_name");
												String fname = user
														.optString("user_first_name");
												String lname = user
														.optString("user_last_name");
												String teamName = user
														.optString("team_name");
												String teamId = user
														.optString("team_id");
												// Each putString must report success before the next
												// one is written. Message 10 is sent only if all
												// seven writes succeed; otherwise the screen stays
												// as it is with no message.
												if (spMgr.putString(
														"team_name", teamName)) {
													if (spMgr.putString(
															"team_id", teamId)) {
														if (spMgr.putString(
																"user_phone",
																cell)) {
															if (spMgr
																	.putString(
																			"user_name",
																			name)) {
																if (spMgr
																		.putString(
																				"user_id",
																				id)) {
																	if (spMgr.putString(
																			"user_first_name",
																			fname)) {
																		if (spMgr
																				.putString(
																						"user_last_name",
																						lname)) {
																			handler.sendEmptyMessage(10);
																		}
																	}
																}
															}
														}
													}
												}
											} else {
												// makeToast posts to the UI thread, so it can be
												// called from this callback.
												makeToast("Please enter a valid phone number");
											}
										}
										// The dialog is dismissed here after any outcome that does
										// not throw, and in the catch below when parsing or
										// storing throws.
										cd.dismissDialog();
									} catch (Exception e) {
										cd.dismissDialog();
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						makeToast("Please check your internet connection");
					}
				} else {
					makeToast("The cell number is too short");
				}
			}
		});
	}

	/**
	 * Finds the calling code for the SIM's country by scanning entries of the form "code,ISO" and
	 * taking the first match. Returns an empty string if no entry matches.
	 */
	public String getCountryZipCode() {
		String countryId = "";
		String zipCode = "";

		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The code is upper-cased here, though equalsIgnoreCase below would match either case.
		countryId = manager.getSimCountryIso().toUpperCase(Locale.getDefault());
		String[] countryCodes = this.getResources().getStringArray(R.array.country_codes);
		for (int i = 0; i < countryCodes.length; i++) {
			String[] parts = countryCodes[i].split(",");
			// Every entry must contain a comma, or parts[1] throws.
			if (parts[1].trim().equalsIgnoreCase(countryId.trim())) {
				zipCode = parts[0];
				break;
			}
		}
		return zipCode;
	}

	/**
	 * Wraps the toast in runOnUiThread so network callbacks and other threads can show messages.
	 */
	public void makeToast(final String msg) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(LoginScreen.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
