// Stand-in for Google Analytics' tracker (Google Play services): keeps the last hit sent, nothing leaves the app.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	public static Map<String, String> lastHit;

	private String mScreenName;

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> hit) {
		hit.put("screen", mScreenName);
		lastHit = hit;
	}
}
