package com.cyrovik.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyrovik.android.helpers.SharedPreferenceManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Shared steps of the tests: the app runs against the servers that stubs/run starts.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Read once at class load, so backendDown(false) can restore the port that reaches the
	 * backend.
	 */
	static final String BACKEND_PORT = System.getProperty("http.proxyPort");

	// The backend out of reach, as on a failing network: the proxy setting points at a closed port
	static void backendDown(boolean down) {
		// Port 1 has no listener, so every request through the proxy fails to connect.
		System.setProperty("http.proxyPort", down ? "1" : BACKEND_PORT);
		System.setProperty("https.proxyPort", down ? "1" : BACKEND_PORT);
	}

	/**
	 * Runs after every test so a failed test does not leave the backend unreachable for the next.
	 */
	@After
	public void backendUp() {
		backendDown(false);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferenceManager prefs() {
		return new SharedPreferenceManager(app());
	}

	// A signed-in fan of the backend's seed data
	static void signIn(String id, String name) {
		prefs().putString("lang", "en");
		prefs().putString("user_id", id);
		prefs().putString("user_name", name);
	}

	// Runs the main looper until the condition holds; background tasks run meanwhile
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds; the 20 ms sleep lets background threads progress before the
		// main looper runs posted results.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// The next screen that the given one starts
	static Intent next(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity() removes the intent it returns, so each started screen
				// is seen once.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	static String screen(Intent intent) {
		// ".NewsFeed" becomes "NewsFeed"; dots inside a subpackage path are dropped too.
		return intent.getComponent().getShortClassName().replace(".", "");
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(toast()));
	}

	static boolean progressShown() {
		// Needs a dialog to have been shown earlier; it checks the latest one.
		return ShadowDialog.getLatestDialog().isShowing();
	}
}
