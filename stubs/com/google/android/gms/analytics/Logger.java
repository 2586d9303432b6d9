// Stand-in for Google Analytics' logger (Google Play services).
package com.google.android.gms.analytics;

public class Logger {
	/**
	 * Only VERBOSE here; the real enum has more levels.
	 */
	public enum LogLevel { VERBOSE }

	public void setLogLevel(LogLevel level) {
	}
}
