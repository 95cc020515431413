/*
 * Runs the sign-up flow. On creation it loads the team list into a spinner, reads the SIM country
 * and line number, and logs in to Facebook, whose profile callback fills the profile string
 * fields. When Register is pressed, the form is checked and Play Services and a stored GCM id are
 * checked, with a background GCM registration if no id is stored. RegisterUser then posts the form
 * plus the profile data to the sign-up endpoint. A successful reply saves the user's id, names,
 * team index and phone through SharedPreferenceManager and opens TutorialScreen. Background
 * results reach the UI through runOnUiThread toasts and a Handler message.
 */
package com.cyrovik.androidapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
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

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyrovik.android.helpers.HTTPHelper;
import com.cyrovik.android.helpers.SharedPreferenceManager;
import com.cyrovik.android.helpers.TeamAdapter;
import com.cyrovik.android.models.Team;
import com.cyrovik.android.utils.CustomProgressDialog;
import com.cyrovik.android.utils.HTTPRequestTask;
import com.cyrovik.android.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("all")
public class RegisterScreen extends Activity{

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String PROPERTY_REG_ID = "registration_id";
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	
	String FILENAME = "AndroidSSO_data" ;
	
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook facebook = new Facebook(APP_ID);
	/**
	 * Holds the activity's private preferences, from which a saved Facebook access token and
	 * expiry are read.
	 */
	private SharedPreferences mPrefs;
	private AsyncFacebookRunner mAsyncRunner;
	GoogleCloudMessaging gcm;
	TextView textView1;
	/**
	 * The profile fields start empty and are filled only by getProfileInformation; an empty email
	 * at Register time is taken to mean the profile never arrived.
	 */
	String birthday = "";
	String email = "";
	String first_name = "";
	String gender = "";
	String last_name = "";
	String link = "";
	String location = "";
	String locale = "";
	String name = "";
	String timezone = "";
	/**
	 * Backs the spinner. After loading, index 0 is a placeholder, so a spinner position indexes
	 * straight into this list.
	 */
	ArrayList<Team> teams = new ArrayList<Team>();
	Spinner spTeams;
	EditText txtCountryCode;
	EditText txtPhoneNumber;
	EditText txtUserName;
	
	/**
	 * Both are written as a side effect of getCountryZipCode: countryCode is the upper-cased SIM
	 * ISO code sent as user_country, and phoneNumber is the device line number without a leading
	 * 0.
	 */
	String countryCode = "";
	String phoneNumber = "";
	
	/**
	 * Spinner position last chosen, saved as user_team_index after sign-up.
	 */
	public int teamIndex = 0;
	Button btnRegister;
	TextView txtHeading;
	SharedPreferenceManager spMgr;
	public static final String EXTRA_MESSAGE = "message";
	Typeface helvetica;
	static final String TAG = "GCMDemo";
	/**
	 * GCM registration id, read from preferences or set by RegisterBackground, and sent as
	 * registration_id.
	 */
	String regid;
	/**
	 * Cleaned cell number from the last Register click, used later to store user_phone.
	 */
	public String phoneNum = "";
	Context context;
	/**
	 * makeToast posts through this field, so toasts work only after onCreate has set it.
	 */
	Activity activity;	
	CustomProgressDialog cd;
	
	/**
	 * The code argument is ignored, so every recoverable Play Services problem yields the same
	 * toast.
	 */
	void showErrorDialog(int code) {
		makeToast("Please Install/Update Google Play Services to receive Push Notifications");
	}
	
	/**
	 * Returns true only when Play Services report SUCCESS. On a recoverable error it only shows a
	 * toast; otherwise it also closes the screen. Either failure returns false.
	 */
	private boolean checkPlayServices(){
		boolean status = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(resultCode != ConnectionResult.SUCCESS){
			if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)){
				showErrorDialog(resultCode);
            } else{
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
			status = false;
        }
		return status;
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_screen);
		mAsyncRunner = new AsyncFacebookRunner(facebook);		
		gcm = GoogleCloudMessaging.getInstance(this);
		context = getApplicationContext();
		activity = this;
		spMgr = new SharedPreferenceManager(this);
		helvetica = Typeface.createFromAsset(getAssets(),"helvetica.otf");
		txtHeading = (TextView)findViewById(R.id.txtHeading);
		txtHeading.setTypeface(helvetica);
		txtUserName = (EditText)findViewById(R.id.txtUserName);
		spTeams = (Spinner)findViewById(R.id.teamsSprinner);
		txtCountryCode = (EditText)findViewById(R.id.txtCountryCode);
		// The team download runs asynchronously, and the spinner stays empty until the handler
		// receives message 10.
		getTeams();
		// Shows the Facebook login only when there is no valid saved session; profile data arrives
		// later through callbacks.
		loginToFacebook();
		btnRegister = (Button)findViewById(R.id.btnRegister);
		btnRegister.setTypeface(helvetica);
		txtCountryCode.setText("+"+getCountryZipCode());
		txtPhoneNumber = (EditText)findViewById(R.id.txtPhoneNumber);
		txtPhoneNumber.setText(phoneNumber);
		spTeams.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				teamIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String uname = txtUserName.getText().toString().trim();
				String phnum = txtPhoneNumber.getText().toString().trim();
				
				// A single leading 0 is dropped so the number can follow the country code:
				// "0712345678" becomes "712345678" and is sent as "+44712345678".
				if(phnum.startsWith("0")){
					phnum = phnum.substring(1);
				}
				
				phoneNum = phnum;
				String team = "";
				
				// getSelectedItem returns null on an empty spinner, so toString throws; the catch
				// leaves team empty and the form check below fails.
				try {
					team = spTeams.getSelectedItem().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Position 0 is the favourite-team placeholder, so a real team must be chosen.
				if(uname.length()>0 && team.length()>0 && spTeams.getSelectedItemPosition()>0){
					// RegisterUser reads these by index: 0 birthday, 1 email, 2 user name, 3 full
					// phone, 4 gender, 5 last name, 6 link, 7 location, 8 locale, 9 name, 10
					// timezone, 11 first name.
					String[] arg = new String[]{birthday,email,uname,"+"+getCountryZipCode()+phnum,gender,last_name,link,location,locale,name,"GMT "+timezone,first_name};
					// An empty email means the Facebook profile was not loaded, so the screen
					// closes instead of sending a partial sign-up.
					if(arg[1].equals("")){
						makeToast("Unable to get you information, Please try again.");
						finish();
						return;
					}

					if (!arg[2].contains(" ")){
					// The length is counted after the leading 0 is removed, so at least eight
					// digits are needed.
					if (phnum.length()>7 && uname.length()>0){
						if(Utils.checkNetworkStatus(RegisterScreen.this)){

							// A GCM id is requested in the background only when Play Services are
							// usable and none is stored. RegisterUser below starts either way and
							// sends whatever regid holds when it runs.
							if (checkPlayServices()) {
								regid = getRegistrationId(context);
								if (regid.isEmpty()) {
									new RegisterBackground().execute();

								}
							}

							new RegisterUser().execute(arg);
						}
						else{
							makeToast("Please check your internet connection");
						}
					}else 
						makeToast("The cell number is too short");
					}
					else { 
						makeToast("Please enter user name without spaces");
					}
				} else {
					makeToast("Please enter all the values");
				}
			}
		});
	}

	/**
	 * Returns the stored id, or "" when none has been saved.
	 */
	private String getRegistrationId(Context context) {
		String registrationId = spMgr.getString(PROPERTY_REG_ID);
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		return registrationId;
	}


	public void gereg() {

	}
	/**
	 * Registers with GCM off the UI thread and stores the id under PROPERTY_REG_ID. On
	 * IOException, regid and the stored value keep their previous values, and only the returned
	 * message reflects the error; onPostExecute ignores that message.
	 */
	class RegisterBackground extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String msg="";
			try {
				// gcm is set in onCreate; this covers the case where it is still null.
				if(gcm == null){
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				regid = gcm.register(SENDER_ID);
				spMgr.putString(PROPERTY_REG_ID, regid);
				msg = "Dvice registered, registration ID="+regid;
				Log.d("111", msg);
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg){
		}
	}

	/**
	 * Requests the "me" object and copies its fields into the profile strings; optString leaves a
	 * missing field as "".
	 */
	public void getProfileInformation() {
		mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);
					if (profile.has("birthday"))
						birthday = profile.getString("birthday");
					// Location is parsed before the optString calls, so a location object without
					// "name" throws here and every later field keeps its old value.
					if (profile.has("location")){
						JSONObject locationName = profile.getJSONObject("location"); 
						location  = locationName.getString("name");
					}
					
					email = profile.optString("email");
					first_name = profile.optString("first_name"); 
					gender = profile.optString("gender");
					last_name = profile.optString("last_name");
					link = profile.optString("link");
					locale = profile.optString("locale");
					name = profile.optString("name");
					timezone = profile.optString("timezone");
					
					Log.i("get Profile", birthday+email+first_name+last_name+locale+timezone+name+location+link+gender);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onIOException(IOException e, Object state) {
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}
			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}
			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Facebook session is logged out whenever this screen is destroyed.
		logoutFromFacebook();
	}
	public void logoutFromFacebook() {
		mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Logout from Facebook", response);
				if (Boolean.parseBoolean(response)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
			@Override
			public void onIOException(IOException e, Object state) {
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}
			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}
			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}

	/**
	 * Reuses a token and expiry saved in the activity preferences, and opens the login dialog only
	 * if that session is invalid. Cancelling closes the screen, success fetches the profile, and
	 * errors do nothing.
	 */
	public void loginToFacebook() {
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		if (access_token != null) {
			facebook.setAccessToken(access_token);
			Log.d("FB Sessions", "" + facebook.isSessionValid());
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}
		if (!facebook.isSessionValid()) {
			facebook.authorize(this, new String[] { "email","publish_stream" },
					new Facebook.DialogListener() {
				@Override
				public void onCancel() {
					finish();
					makeToast("Sorry, We were unable to create an account without these information.");
				}
				@Override
				public void onComplete(Bundle values) {
					makeLongToast("Successfully Logged in, Please Enter a UserName and Select your Favorite team to continue");
					getProfileInformation();
				}
				@Override
				public void onError(DialogError error) {
				}
				@Override
				public void onFacebookError(FacebookError fberror) {
				}
			});
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the Facebook SDK so its login flow can complete, then handles the
		// Play Services recovery code.
		facebook.authorizeCallback(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE_RECOVER_PLAY_SERVICES:
			if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "Google Play Services must be installed.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the sign-up form and returns [status, msg, user name, user_id, first name, last name].
	 * Any exception, including a non-JSON reply, leaves the list empty.
	 */
	class RegisterUser extends AsyncTask<String,Void,ArrayList<String>>{
		protected void onPreExecute(){
			// Shows the progress dialog kept in cd, which onPostExecute dismisses.
			runOnUiThread(new Runnable() {
				public void run() {
					cd = new CustomProgressDialog(RegisterScreen.this);
					cd.showProgressDialog(getResources().getString(R.string.please_wait), false);

				}
			});
			super.onPreExecute();
		}
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> result = new ArrayList<String>();
			try {
				HttpPost httppost = new HttpPost("https://app.backend.example/api/guestusersignup");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("user_first_name",params[11].trim()));
				nameValuePairs.add(new BasicNameValuePair("user_last_name",params[5].trim()));
				nameValuePairs.add(new BasicNameValuePair("user_email",params[1].trim()));
				nameValuePairs.add(new BasicNameValuePair("user_cell_no", params[3].trim()));
				nameValuePairs.add(new BasicNameValuePair("user_name", params[2].trim()));
				// A new random password is generated for each sign-up request.
				nameValuePairs.add(new BasicNameValuePair("user_password", UUID.randomUUID().toString()));
				// The spinner position indexes teams directly because the placeholder sits at
				// index 0 of both.
				nameValuePairs.add(new BasicNameValuePair("user_team", teams.get(spTeams.getSelectedItemPosition()).getId()));
				// countryCode was last set by getCountryZipCode, which runs in onCreate and again
				// on each click.
				nameValuePairs.add(new BasicNameValuePair("user_country", countryCode));
				nameValuePairs.add(new BasicNameValuePair("registration_id", regid));
				nameValuePairs.add(new BasicNameValuePair("name", params[9].trim()));
				nameValuePairs.add(new BasicNameValuePair("birthday", params[0].trim()));
				nameValuePairs.add(new BasicNameValuePair("gender", params[4].trim()));
				nameValuePairs.add(new BasicNameValuePair("link", params[6].trim()));
				nameValuePairs.add(new BasicNameValuePair("location", params[7].trim()));
				nameValuePairs.add(new BasicNameValuePair("gender", params[4].trim()));
				nameValuePairs.add(new BasicNameValuePair("locale", params[8].trim()));
				nameValuePairs.add(new BasicNameValuePair("timezone", params[10].trim()));
				Log.w("params", params+"");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				String response = HTTPHelper.executeHTTPRequest(httppost);
				JSONObject json = new JSONObject(response);
				String status = json.optString("status");
				String msg = json.optString("msg");
				String id = json.optString("user_id");
				result.add(0, status);
				result.add(1, msg);
				result.add(2, params[2]);
				result.add(3, id);
				result.add(4, params[11]);
				result.add(5, params[5]);	  
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(ArrayList<String> result){
			cd.dismissDialog();
			Log.i("Result Array", result+"");
			// The request failed before any response could be read
			if(result.isEmpty()){
				makeToast("Failed to register");
			}
			else if(result.get(0).equalsIgnoreCase("")){
				makeToast("Please fill complete form");
			}
			else if(result.get(1).equalsIgnoreCase("user_name already in use")){
				makeToast("The user name you entered is already registered");
			}
			else if(result.get(1).contains("phone")){
				makeToast("The Phone Number you entered is already registered");
			}
			else if(result.get(3).length()>0){
				makeToast("You have registered successfully");
				// Navigation to TutorialScreen happens only when all four writes report true;
				// otherwise the success toast shows but the screen stays open.
				boolean userId = spMgr.putString("user_id",result.get(3));
				boolean userName = spMgr.putString("user_name",result.get(2));
				boolean first = spMgr.putString("user_first_name",result.get(4));
				boolean last = spMgr.putString("user_last_name",result.get(5));
				spMgr.putString("user_team_index", String.valueOf(teamIndex));
				// Stored without "+", for example "44712345678".
				spMgr.putString("user_phone", getCountryZipCode()+phoneNum);
				if(userId && userName && first && last){
					Intent i = new Intent(RegisterScreen.this,TutorialScreen.class);
					startActivity(i);
					RegisterScreen.this.finish();
				}
			}
			else {
				makeToast("Failed to register");
			}
		}
	}

	/**
	 * Downloads the team list. On success, each object in the array becomes a Team from team_id
	 * and team_name, and message 10 fills the spinner. A parse or request error shows a toast.
	 */
	public void getTeams(){
		HttpGet httpGet=  new HttpGet("http://app.backend.example/api/teams");
		HTTPRequestTask task = new HTTPRequestTask(this);
		task.execute(httpGet);
		task.setOnTaskCompletedListener(new HTTPRequestTask.OnTaskCompletedListener() {
			@Override
			public void onTaskCompleted(String response) {
				try {
					JSONArray  arr = new JSONArray(response);
					if(arr!=null){
						for(int i=0;i<arr.length();i++){
							JSONObject jObj = arr.optJSONObject(i);
							if(jObj!=null){
								String teamId = jObj.optString("team_id");
								String teamName = jObj.optString("team_name");
								Team t = new Team(teamId, teamName);
								teams.add(t);
							}
						}
						handler.sendEmptyMessage(10);
					}
				} catch (Exception e) {
					e.printStackTrace();
					makeToast(getResources().getString(R.string.went_wrong));
				}
			}
			@Override
			public void onError(String error) {
				makeToast(getResources().getString(R.string.went_wrong));
			}
		});
	}

	// Message 10: the team list has been loaded and the spinner can be filled
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// Sorting uses Team's own ordering. The placeholder is inserted afterwards so it
				// stays first: two teams are sorted, then moved to indexes 1 and 2.
				Collections.sort(teams);
				teams.add(0, new Team("0",getResources().getString(R.string.select_fav_team)));
				spTeams.setAdapter(new TeamAdapter(RegisterScreen.this,
						R.layout.custom_spinner, teams));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the dialling code for the SIM country from the country_codes array, whose entries
	 * split on "," into a code and an ISO code; it returns "" when nothing matches. It also
	 * refreshes countryCode and phoneNumber.
	 */
	public String getCountryZipCode(){
		String zipCode = "";
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		countryCode = manager.getSimCountryIso().toUpperCase(Locale.getDefault());
		// getLine1Number can return null; the check below skips stripping in that case and leaves
		// phoneNumber null.
		phoneNumber = manager.getLine1Number();
		
		if(phoneNumber!=null && phoneNumber.length()>0){
			if(phoneNumber.startsWith("0")){
				phoneNumber = phoneNumber.substring(1);
			}
		}
		
		String countryCodes[] = getResources().getStringArray(R.array.country_codes);
		for (int i = 0; i < countryCodes.length; i++) {
			String parts[] = countryCodes[i].split(",");
			if (parts[1].trim().equalsIgnoreCase(countryCode.trim())) {
				zipCode = parts[0];
				break;
				
			}		
		}
		return zipCode;
	}

	/**
	 * Posts through activity.runOnUiThread so background callbacks can call it.
	 */
	public void makeToast(final String msg){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(RegisterScreen.this, msg, Toast.LENGTH_SHORT).show();	
			}
		});
	}
	public void makeLongToast(final String msg){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(RegisterScreen.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
