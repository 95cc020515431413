/*
 * Drives the prediction game screens under Robolectric against the HTTP backend. The main path
 * goes from the help screen through choosing a match count and picking an outcome per match, then
 * submits and reads the resulting score on the leaderboard. Other tests cover the picked and
 * remaining counters on PlaceBet, a refused submission, the leaderboard's day caption and its link
 * to the terms, and two date helpers. Before every test a newly registered guest is signed in, so
 * predictions from earlier tests cannot collide with this one's. Starting screens, reading the
 * next intent and waiting all use helpers inherited from AppTest.
 */
package com.cyrovik.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrovik.android.helpers.HTTPHelper;
import com.cyrovik.android.models.MatchItem;
import com.cyrovik.android.utils.Utils;

import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class PredictionTest extends AppTest {

	// A fresh fan for each test: seed users' scores stay as they are for the other tests
	@Before
	public void freshFan() throws Exception {
		String n = "p" + System.nanoTime();
		HttpPost post = new HttpPost("http://api.host.example/api/guestusersignup");
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("user_name", n),
				new BasicNameValuePair("user_cell_no", "+9" + n.substring(1)),
				new BasicNameValuePair("user_email", n + "@fans.example"), new BasicNameValuePair("user_team", "1"))));
		// getString throws if the signup reply has no user_id, so a refused signup fails setup
		// before any test body runs.
		signIn(new JSONObject(HTTPHelper.executeHTTPRequest(post)).getString("user_id"), n);
	}

	@Test
	public void predictionsFromHelpToLeaderboardScoreThreePointsPerCorrectResult() throws Exception {
		MatchPlayHelp help = start(MatchPlayHelp.class);
		help.findViewById(R.id.btnPlayNow).performClick();
		Intent intent = next(help);
		assertEquals("PickMatches", screen(intent));
		// Spinner index 1 is the second entry; the assertion on the next intent shows that it
		// yields a match_count of 2.
		PickMatches pickMatches = start(PickMatches.class, intent);
		((Spinner) pickMatches.findViewById(R.id.spMatchCount)).setSelection(1);
		pickMatches.findViewById(R.id.btnPlay).performClick();
		intent = next(pickMatches);
		assertEquals("PlaceBet", screen(intent));
		assertEquals(2, intent.getIntExtra("match_count", 0));
		PlaceBet bet = start(PlaceBet.class, intent);
		LinearLayout rows = (LinearLayout) bet.findViewById(R.id.matchLayout);
		// Match rows are added after the screen starts, so the test waits for both rows before
		// touching their buttons.
		waitUntil(() -> rows.getChildCount() == 2);
		// Within a row the radio buttons are looked up by the plain ids 1, 2 and 3; here id 1
		// carries the first team's name and id 3 picks the second team.
		assertEquals("Gor Mahia", ((RadioButton) rows.getChildAt(0).findViewById(1)).getText());
		rows.getChildAt(0).findViewById(1).performClick();
		rows.getChildAt(1).findViewById(3).performClick();
		bet.findViewById(R.id.btnSubmit).performClick();
		intent = next(bet);
		assertEquals("Leaderboard", screen(intent));

		// Gor Mahia won match 1 (picked), Tusker-Sofapaka was a draw (picked Sofapaka)
		Leaderboard board = start(Leaderboard.class, intent);
		// The score is only filled in after tapping the user image, and it arrives later, hence
		// the wait for non-empty text.
		board.findViewById(R.id.imgUser).performClick();
		final TextView score = (TextView) board.findViewById(R.id.txtScore);
		waitUntil(() -> score.length() > 0);
		// One correct pick out of two, at three points each, gives 3.
		assertEquals("3", score.getText().toString());
	}

	@Test
	public void countersCountRowsNotChangesAndEveryMatchIsPredictedOnce() throws Exception {
		// Both screens are built from the same intent before either submits, so both load the same
		// open matches.
		Intent intent = new Intent(app(), PlaceBet.class).putExtra("match_count", 2);
		PlaceBet bet = start(PlaceBet.class, intent);
		PlaceBet again = start(PlaceBet.class, intent);
		LinearLayout rows = (LinearLayout) bet.findViewById(R.id.matchLayout);
		LinearLayout others = (LinearLayout) again.findViewById(R.id.matchLayout);
		waitUntil(() -> rows.getChildCount() == 2 && others.getChildCount() == 2);
		TextView picked = (TextView) bet.findViewById(R.id.txtMatchesPicked);
		TextView remaining = (TextView) bet.findViewById(R.id.txtMatchesRemaining);
		// Nothing is picked yet, so both of the 2 rows count as remaining.
		assertEquals("2 remaining", remaining.getText().toString());
		rows.getChildAt(0).findViewById(1).performClick();
		assertEquals("1", picked.getText().toString());
		assertEquals("1 remaining", remaining.getText().toString());
		// Switching the choice within the same row leaves both counters unchanged, because they
		// count rows that have a choice rather than clicks.
		rows.getChildAt(0).findViewById(2).performClick();
		assertEquals("1", picked.getText().toString());
		assertEquals("1 remaining", remaining.getText().toString());
		// With one row still empty, submitting only shows this toast and does not leave the
		// screen.
		bet.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please select options for all matches", toast());
		rows.getChildAt(1).findViewById(3).performClick();
		assertEquals("2", picked.getText().toString());
		assertEquals("0 remaining", remaining.getText().toString());
		bet.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Leaderboard", screen(next(bet)));

		// A second screen opened before the first submitted offers the same matches
		others.getChildAt(0).findViewById(1).performClick();
		others.getChildAt(1).findViewById(1).performClick();
		again.findViewById(R.id.btnSubmit).performClick();
		// The second screen's matches already carry this fan's predictions, so its submit is
		// refused; the reply comes back asynchronously, hence the wait.
		waitUntil(() -> "You have already placed a bet".equals(toast()));
	}

	@Test
	public void aBetTheServerRefusesIsReportedAndTheFanStays() throws Exception {
		PlaceBet bet = start(PlaceBet.class, new Intent(app(), PlaceBet.class).putExtra("match_count", 2));
		LinearLayout rows = (LinearLayout) bet.findViewById(R.id.matchLayout);
		waitUntil(() -> rows.getChildCount() == 2);
		rows.getChildAt(0).findViewById(1).performClick();
		rows.getChildAt(1).findViewById(1).performClick();
		// Swapping in match id "999" after the picks makes the submission name a match the server
		// does not know, so the server refuses it.
		bet.matches.set(0, new MatchItem("999", "Nobody", "Nobody"));
		bet.findViewById(R.id.btnSubmit).performClick();
		waitForToast("Something went wrong, Please Check Your Internet Connection");
		// No Activity is started after the refusal, so the fan remains on PlaceBet.
		assertNull(shadowOf(bet).getNextStartedActivity());
	}

	@Test
	public void leaderboardCountsTheDaysAndOpensTheTerms() throws Exception {
		Leaderboard board = start(Leaderboard.class);
		// On 15 March, for example, the expected caption is "Day 15 of 31".
		assertEquals("Day " + LocalDate.now().getDayOfMonth() + " of " + YearMonth.now().lengthOfMonth(),
				((TextView) board.findViewById(R.id.txtThis)).getText().toString());
		board.findViewById(R.id.txtTerms).performClick();
		Intent intent = next(board);
		assertEquals("TermsAndConditions", screen(intent));
		TermsAndConditions terms = start(TermsAndConditions.class, intent);
		Resources res = terms.getResources();
		assertEquals(res.getString(R.string.terms), ((TextView) terms.findViewById(R.id.txtHow)).getText().toString());
		// Help texts txtHelp1 to txtHelp9 are paired with strings t1 to t9 by resource name, so a
		// missing or renamed resource fails the test.
		for (int i = 1; i <= 9; i++) {
			View text = terms.findViewById(res.getIdentifier("txtHelp" + i, "id", terms.getPackageName()));
			assertEquals(res.getString(res.getIdentifier("t" + i, "string", terms.getPackageName())),
					((TextView) text).getText().toString());
		}
	}

	@Test
	public void daysInMonthAndWholeDaysBetweenDates() {
		// The month argument is zero-based, so 1 is February and 11 is December; -1 and 12 fall
		// outside 0..11 and give 0.
		assertEquals(0, Leaderboard.getDaysInMonthInPresentYear(-1));
		assertEquals(0, Leaderboard.getDaysInMonthInPresentYear(12));
		assertEquals(Year.now().isLeap() ? 29 : 28, Leaderboard.getDaysInMonthInPresentYear(1));
		assertEquals(31, Leaderboard.getDaysInMonthInPresentYear(11));
		// One day is 86,400,000 ms.
		long day = 24L * 60 * 60 * 1000;
		assertEquals(7, Utils.getDifference(new Date(0), new Date(7 * day)));
		// One hour short of 7 days gives 6, so getDifference drops a partial day instead of
		// rounding it.
		assertEquals(6, Utils.getDifference(new Date(0), new Date(7 * day - 3600000)));
	}
}
