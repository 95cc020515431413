/*
 * Checks the start-up screens. LanguageSelect saves the chosen language and forwards straight to
 * SplashScreen on later starts. SplashScreen routes to MainScreen, HomeScreen or NoInternet
 * depending on whether a user is signed in and whether a network is active.
 */
package com.cyrovik.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.cyrovik.android.utils.NewsFetchTask;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void languageChoiceIsSavedAndSkipsTheScreenNextTime() throws Exception {
		LanguageSelect select = start(LanguageSelect.class);
		assertEquals("Kiswahili", ((Button) select.findViewById(R.id.btnSwahili)).getText());
		select.findViewById(R.id.btnEnglish).performClick();
		assertEquals("en", prefs().getString("lang"));
		assertEquals("SplashScreen", screen(next(select)));

		// The language is already saved, so this start finishes at once and only forwards to
		// SplashScreen.
		LanguageSelect again = start(LanguageSelect.class);
		assertTrue(again.isFinishing());
		assertEquals("SplashScreen", screen(next(again)));
	}

	@Test
	public void splashSendsANewUserToSignUp() throws Exception {
		assertEquals("MainScreen", screen(next(start(SplashScreen.class))));
		// and only there while an earlier fetch of the news is still running
		NewsFetchTask.setOnNewsFetchedListener(null);
		// A news fetch is started before the splash, with no listener, so the splash finds one
		// already running.
		NewsFetchTask.execute(app());
		SplashScreen splash = start(SplashScreen.class);
		assertEquals("MainScreen", screen(next(splash)));
		// A second started screen would mean the splash also reacted when that earlier fetch
		// ended.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Waiting for the fetch to end keeps it from running into later tests.
		waitUntil(() -> !NewsFetchTask.isRunning());
	}

	@Test
	public void splashSendsASignedInUserHomeOnceTheNewsAreIn() throws Exception {
		signIn("1", "kibet");
		SplashScreen splash = start(SplashScreen.class);
		assertEquals("HomeScreen", screen(next(splash)));
		assertTrue(GlobalSettings.NewsFeedItems.size() > 0);
	}

	@Test
	public void splashWithoutNetworkShowsNoInternet() throws Exception {
		// Setting a null active network makes ConnectivityManager report no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals("NoInternet", screen(next(start(SplashScreen.class))));
	}
}
