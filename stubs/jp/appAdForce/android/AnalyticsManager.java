// Stand-in for the F.O.X ad measurement SDK's AnalyticsManager: sends nothing.
package jp.appAdForce.android;

import android.content.Context;

public class AnalyticsManager {
	public static void sendStartSession(Context context) {
	}
}
