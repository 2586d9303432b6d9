// Stand-in for the F.O.X ad measurement SDK's AdManager: sends nothing, keeps the last conversion for tests.
package jp.appAdForce.android;

import android.content.Context;

public class AdManager {
	/** The last conversion sent. */
	public static String sLastConversion;

	public AdManager(Context context) {
	}

	/** No web conversion takes place without the measurement service. */
	public boolean isWebConversionCompleted() {
		return false;
	}

	public void sendConversion(String url) {
		sLastConversion = url;
	}
}
