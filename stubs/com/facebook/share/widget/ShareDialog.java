// Stand-in for the Facebook SDK's share dialog: keeps the last content shown instead of opening Facebook.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	/** Whether the dialog can show link content; a test may set it to false. */
	public static boolean sCanShow = true;
	/** The content of the last show(). */
	public static ShareLinkContent sLastShown;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return sCanShow;
	}

	public void show(ShareLinkContent content) {
		sLastShown = content;
	}
}
