// Stand-in for the Facebook SDK's share dialog: keeps the last content shown instead of opening Facebook.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	/** The content of the last show(). */
	public static ShareLinkContent sLastShown;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return true;
	}

	public void show(ShareLinkContent content) {
		sLastShown = content;
	}
}
