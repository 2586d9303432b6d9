// Stand-in for the F.O.X ad measurement SDK's AdManager: sends nothing.
package jp.appAdForce.android;

import android.content.Context;

public class AdManager {
	public AdManager(Context context) {
	}

	/** No web conversion takes place without the measurement service. */
	public boolean isWebConversionCompleted() {
		return false;
	}

	public void sendConversion(String url) {
	}
}
