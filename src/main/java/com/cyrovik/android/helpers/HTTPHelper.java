/*
 * Each call builds its own DefaultHttpClient, so no connections or cookies carry over between
 * requests, and the calling thread blocks until the whole body is read.
 */
package com.cyrovik.android.helpers;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

public class HTTPHelper {

	// Runs the request and returns the response body; routes follow the device's proxy setting
	public static String executeHTTPRequest(HttpRequestBase request)
			throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client
				.getConnectionManager().getSchemeRegistry(), ProxySelector
				.getDefault()));
		try {
			return EntityUtils.toString(client.execute(request).getEntity());
		} finally {
			// Runs only after the body has been copied into the returned string, so closing the
			// connections here cannot cut that text short.
			client.getConnectionManager().shutdown();
		}
	}
}
