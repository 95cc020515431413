/*
 * Robolectric tests of the sign-up, login, tutorial, profile update and feedback screens, run
 * against the backend that AppTest reaches. Each test starts a screen, types into its fields and
 * clicks. It then checks the next activity started, the latest toast and the values saved in
 * SharedPreferenceManager. Before each test the SIM country and a stub Facebook profile are set,
 * since registration reads both.
 */
package com.cyrovik.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.facebook.android.AsyncFacebookRunner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	@Before
	public void kenyanSimAndFacebookProfile() {
		// Country ke makes the register screen prefill +254, and saved phones become 254 followed
		// by the number without its leading 0.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ke");
		// Registration keeps fields of this profile, such as the last name that the register test
		// asserts.
		AsyncFacebookRunner.profile = "{\"email\":\"amina@fans.example\",\"first_name\":\"Amina\",\"last_name\":\"Njeri\","
				+ "\"gender\":\"female\",\"link\":\"http://fb.example/amina\",\"locale\":\"en_US\",\"name\":\"Amina Njeri\","
				+ "\"timezone\":\"3\",\"birthday\":\"01/02/1995\",\"location\":{\"name\":\"Nairobi\"}}";
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the team spinner holds more than one entry. setSelection(2) and setSelection(3)
	 * need at least three and four entries.
	 */
	static <T extends Activity> T withTeams(Class<T> screen) throws Exception {
		final T a = start(screen);
		waitUntil(() -> ((Spinner) a.findViewById(R.id.teamsSprinner)).getCount() > 1);
		return a;
	}

	@Test
	public void signUpLeadsToLoginOrFacebookRegistration() throws Exception {
		MainScreen main = start(MainScreen.class);
		main.findViewById(R.id.tvLogin).performClick();
		assertEquals("LoginScreen", screen(next(main)));
		// A fresh MainScreen is started so the next() that follows sees only the intent from the
		// second button.
		main = start(MainScreen.class);
		main.findViewById(R.id.btnFb).performClick();
		assertEquals("RegisterScreen", screen(next(main)));
	}

	@Test
	public void registerSignsUpTheFacebookFanAndOpensTheTutorial() throws Exception {
		// nanoTime keeps the name and phone new on each run so the backend does not reject them as
		// taken. If nanoTime % 100000000 is 4521, the sum is 100004521, substring(1) gives
		// 00004521, and phone is 700004521.
		String name = "fan" + System.nanoTime(), phone = "7" + (System.nanoTime() % 100000000 + 100000000 + "").substring(1);
		RegisterScreen reg = withTeams(RegisterScreen.class);
		assertEquals("+254", ((EditText) reg.findViewById(R.id.txtCountryCode)).getText().toString());
		type(reg, R.id.txtUserName, name);
		type(reg, R.id.txtPhoneNumber, "0" + phone);
		Spinner teams = (Spinner) reg.findViewById(R.id.teamsSprinner);
		teams.setSelection(3);
		String team = teams.getSelectedItem().toString();
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("TutorialScreen", screen(next(reg)));
		assertEquals(name, prefs().getString("user_name"));
		assertTrue(Integer.parseInt(prefs().getString("user_id")) > 3);
		assertEquals("Njeri", prefs().getString("user_last_name"));
		assertEquals("254" + phone, prefs().getString("user_phone"));
		// Update info shows the team picked at sign-up
		UpdateInfo update = withTeams(UpdateInfo.class);
		assertEquals(team, ((Spinner) update.findViewById(R.id.teamsSprinner)).getSelectedItem().toString());
	}

	@Test
	public void registerRefusesIncompleteOrTakenDetails() throws Exception {
		String name = "fan" + System.nanoTime(), phone = "07" + (System.nanoTime() % 100000000 + 100000000 + "").substring(1);
		RegisterScreen reg = withTeams(RegisterScreen.class);
		Spinner teams = (Spinner) reg.findViewById(R.id.teamsSprinner);
		type(reg, R.id.txtUserName, name);
		type(reg, R.id.txtPhoneNumber, phone);
		// No team is selected yet, so the first click fails the completeness check. The checks
		// that follow come in this order: missing values, spaces in the name, a short number, then
		// the backend's taken-name and taken-phone answers.
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("Please enter all the values", toast());
		teams.setSelection(2);
		type(reg, R.id.txtUserName, "big fan");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("Please enter user name without spaces", toast());
		type(reg, R.id.txtUserName, "");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("Please enter all the values", toast());
		type(reg, R.id.txtUserName, name);
		// 0711000 has seven digits and is refused as soon as the button is clicked, so toast() can
		// be read without waiting.
		type(reg, R.id.txtPhoneNumber, "0711000");
		reg.findViewById(R.id.btnRegister).performClick();
		assertEquals("The cell number is too short", toast());
		// This user name and the number 0711000001 belong to seed data. The login test gets this
		// same name back for that number, so each is reported as taken.
		type(reg, R.id.txtUserName, "kibet");
		type(reg, R.id.txtPhoneNumber, phone);
		reg.findViewById(R.id.btnRegister).performClick();
		waitForToast("The user name you entered is already registered");
		type(reg, R.id.txtUserName, name);
		type(reg, R.id.txtPhoneNumber, "0711000001");
		reg.findViewById(R.id.btnRegister).performClick();
		waitForToast("The Phone Number you entered is already registered");
		// Refused details keep the register screen open.
		assertFalse(reg.isFinishing());

		// no Facebook profile: the screen closes without registering
		AsyncFacebookRunner.profile = null;
		reg = withTeams(RegisterScreen.class);
		type(reg, R.id.txtUserName, name);
		type(reg, R.id.txtPhoneNumber, phone);
		((Spinner) reg.findViewById(R.id.teamsSprinner)).setSelection(2);
		reg.findViewById(R.id.btnRegister).performClick();
		assertTrue(ShadowToast.showedToast("Unable to get you information, Please try again."));
		assertTrue(reg.isFinishing());
		// No progress dialog is left showing after the screen gives up.
		assertFalse(progressShown());
	}

	@Test
	public void loginByPhoneStoresTheFanAndOpensTheTutorial() throws Exception {
		LoginScreen login = start(LoginScreen.class);
		type(login, R.id.edCell, "0711000001");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("TutorialScreen", screen(next(login)));
		// The stored values come from the seed fan who owns this number, with the phone saved as
		// 254 plus the digits after the leading 0.
		assertEquals("1", prefs().getString("user_id"));
		assertEquals("kibet", prefs().getString("user_name"));
		assertEquals("Gor Mahia", prefs().getString("team_name"));
		assertEquals("254711000001", prefs().getString("user_phone"));
	}

	@Test
	public void loginRefusesShortAndUnknownNumbers() throws Exception {
		LoginScreen login = start(LoginScreen.class);
		type(login, R.id.edCell, "0711000");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("The cell number is too short", toast());
		// Clearing the country code makes even a known number come back as invalid.
		type(login, R.id.edCode, "");
		type(login, R.id.edCell, "0711000001");
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast("Invalid Phone Number");
		type(login, R.id.edCode, "+254");
		// With the backend unreachable, the login fails with the went_wrong text and closes its
		// progress dialog.
		backendDown(true);
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast(app().getString(R.string.went_wrong));
		assertFalse(progressShown());
		backendDown(false);
		// An unregistered number gets the same Invalid Phone Number answer as a missing country
		// code.
		type(login, R.id.edCell, "0100000000");
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast("Invalid Phone Number");
		assertFalse(login.isFinishing());
	}

	@Test
	public void tutorialShowsStartOnlyOnTheLastOfFivePages() throws Exception {
		TutorialScreen tutorial = start(TutorialScreen.class);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
		View tap = tutorial.findViewById(R.id.btnTap);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, tap.getVisibility());
		// Index 4 is the fifth and last page, and stepping back to 3 hides the button again.
		pager.setCurrentItem(4);
		assertEquals(View.VISIBLE, tap.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.INVISIBLE, tap.getVisibility());
		pager.setCurrentItem(4);
		tap.performClick();
		assertEquals("HomeScreen", screen(next(tutorial)));
	}

	// A seed fan, with the phone number saved on the device
	static void signInOtieno(String phone) {
		// Seed id 3 with a fixed profile. The phone is a parameter so tests can save a number from
		// the SIM's country or from another one.
		signIn("3", "otieno");
		prefs().putString("user_first_name", "Otieno");
		prefs().putString("user_last_name", "Wafula");
		prefs().putString("user_phone", phone);
		prefs().putString("team_id", "3");
		prefs().putString("team_name", "Tusker");
	}

	@Test
	public void updateInfoChangesTheNameAndRefusesAnEmptyOne() throws Exception {
		signInOtieno("254733000003");
		UpdateInfo update = withTeams(UpdateInfo.class);
		// An empty first name must be refused before any update request.
		type(update, R.id.txtFirstName, "");
		update.findViewById(R.id.btnUpdate).performClick();
		assertEquals("Please enter all the values", toast());
		type(update, R.id.txtFirstName, "Otieno");
		type(update, R.id.txtLastName, "Odera");
		update.findViewById(R.id.btnUpdate).performClick();
		waitForToast("Profile Updated");
		assertEquals("Odera", prefs().getString("user_last_name"));
		assertTrue(update.isFinishing());

		// puts the seed name back for the other tests
		update = withTeams(UpdateInfo.class);
		type(update, R.id.txtLastName, "Wafula");
		update.findViewById(R.id.btnUpdate).performClick();
		waitUntil(() -> "Wafula".equals(prefs().getString("user_last_name")));
	}

	@Test
	public void updateInfoCopesWithAnotherSimsNumberAndAFailedUpdate() throws Exception {
		signInOtieno("255712345678");
		// The controller is kept, unlike with start(), so the test can later pause, stop and
		// destroy the screen.
		ActivityController<UpdateInfo> screen = Robolectric.buildActivity(UpdateInfo.class).setup();
		UpdateInfo update = screen.get();
		waitUntil(() -> ((Spinner) update.findViewById(R.id.teamsSprinner)).getCount() > 1);
		// A saved number starting with 255 does not match the 254 of the ke SIM, so the cell field
		// stays empty.
		assertEquals("", ((EditText) update.findViewById(R.id.txtCell)).getText().toString());
		type(update, R.id.txtCell, "0733000003");
		backendDown(true);
		update.findViewById(R.id.btnUpdate).performClick();
		waitForToast(app().getString(R.string.went_wrong));
		assertFalse(progressShown());
		// a closed screen asks for no more teams
		int teams = update.teams.size();
		screen.pause().stop().destroy();
		assertEquals(teams, update.teams.size());
	}

	@Test
	public void feedbackIsSentOnceAllThreeAnswersAreIn() throws Exception {
		FeedBackScreen feedback = start(FeedBackScreen.class);
		type(feedback, R.id.txtFirstName, "Slow videos");
		type(feedback, R.id.txtLastName, "Live scores");
		// Only two of the three answer fields are filled, so sending is refused with enter_all.
		feedback.findViewById(R.id.btnRegister).performClick();
		assertEquals(app().getString(R.string.enter_all), toast());
		type(feedback, R.id.txtUserName, "More news");
		feedback.findViewById(R.id.btnRegister).performClick();
		waitForToast("Thanks for your feedback");
		assertTrue(feedback.isFinishing());
	}
}
