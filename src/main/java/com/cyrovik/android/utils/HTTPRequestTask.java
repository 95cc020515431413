/*
 * Calls HTTPHelper on an AsyncTask background thread and reports on the UI thread: the body goes
 * to onTaskCompleted, and a failure's text goes to onError.
 */
package com.cyrovik.android.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.cyrovik.android.helpers.HTTPHelper;

import org.apache.http.client.methods.HttpRequestBase;

public class HTTPRequestTask extends AsyncTask<HttpRequestBase, Void, String> {

	public interface OnTaskCompletedListener {
		void onTaskCompleted(String response);

		void onError(String error);
	}

	OnTaskCompletedListener listener;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs those two in order, so the
	 * text is there when needed.
	 */
	String error;

	public HTTPRequestTask(Context context) {
	}

	public void setOnTaskCompletedListener(OnTaskCompletedListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(HttpRequestBase... requests) {
		try {
			return HTTPHelper.executeHTTPRequest(requests[0]);
		} catch (Exception e) {
			error = e.toString();
			// A null result is the only failure signal onPostExecute checks for.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		if (listener == null) {
			return;
		}
		if (response == null) {
			listener.onError(error);
		} else {
			listener.onTaskCompleted(response);
		}
	}
}
