// Stand-in for the Facebook Android SDK's Facebook class: keeps a session token, sign-in succeeds at once.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || accessExpires > System.currentTimeMillis());
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = "stand-in-token-" + appId;
		accessExpires = 0;
		listener.onComplete(new Bundle());
	}

	/**
	 * Does nothing here, whereas the SDK's authorizeCallback completes a sign-in started by
	 * authorize from the returned activity result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public static interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}
}
