// Stand-in for the Apsalar analytics SDK: sends nothing, keeps the last event for tests.
package com.apsalar.sdk;

import android.content.Context;

import org.json.JSONObject;

public class Apsalar {
	/** Name of the last event. */
	public static String sLastEvent;

	public static void startSession(Context context, String key, String secret) {
	}

	public static void unregisterApsalarReceiver() {
	}

	public static void event(String name) {
		sLastEvent = name;
	}

	/**
	 * The data is ignored here; the real SDK sends it with the event.
	 */
	public static void eventJSON(String name, JSONObject data) {
		sLastEvent = name;
	}
}
