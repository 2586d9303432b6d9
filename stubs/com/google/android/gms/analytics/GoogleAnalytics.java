// Stand-in for Google Analytics (Google Play services): an analytics service is not rebuilt here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();
	private final Logger mLogger = new Logger();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Logger getLogger() {
		return mLogger;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public Tracker newTracker(String propertyId) {
		return new Tracker();
	}

	/**
	 * Empty here; the real call sends queued hits at once.
	 */
	public void dispatchLocalHits() {
	}
}
