// Stand-in for the AdtechStudio SDK: deep link measurement does nothing.
package jp.co.adtechstudio;

import android.app.Activity;

public class AdtechStudioSDK {
	public static void setDeepLinking(Activity activity) {
	}
}
