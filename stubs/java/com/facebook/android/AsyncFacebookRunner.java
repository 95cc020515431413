// Stand-in for the Facebook Android SDK's AsyncFacebookRunner: answers "me" with the profile held in
// the static field `profile` (set by a test or a run), synchronously on the caller's thread.
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	// JSON of the signed-in person's profile; null when no one is signed in.
	public static String profile;

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, RequestListener listener) {
		String p = profile;
		if (p == null)
			listener.onFacebookError(new FacebookError("no signed-in profile"), null);
		else if ("me".equals(graphPath))
			listener.onComplete(p, null);
		else
			listener.onFacebookError(new FacebookError("no stand-in for " + graphPath), null);
	}

	public void logout(Context context, RequestListener listener) {
		listener.onComplete("true", null);
	}

	public static interface RequestListener {
		void onComplete(String response, Object state);
		void onIOException(IOException e, Object state);
		void onFileNotFoundException(FileNotFoundException e, Object state);
		void onMalformedURLException(MalformedURLException e, Object state);
		void onFacebookError(FacebookError e, Object state);
	}
}
