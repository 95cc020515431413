// Stand-in for Google Play services' analytics Tracker: keeps the last screen name and hit, sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	public final String trackingId;
	public String screenName;
	public Map<String, String> lastHit;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	/**
	 * Stores the hit; nothing is sent.
	 */
	public void send(Map<String, String> hit) {
		lastHit = hit;
	}
}
