// Stand-in for the Facebook SDK's link share content.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private final String mContentTitle;
	private final Uri mContentUrl;
	private final ShareHashtag mShareHashtag;

	private ShareLinkContent(Builder builder) {
		mContentTitle = builder.mContentTitle;
		mContentUrl = builder.mContentUrl;
		mShareHashtag = builder.mShareHashtag;
	}

	public String getContentTitle() {
		return mContentTitle;
	}

	public Uri getContentUrl() {
		return mContentUrl;
	}

	public ShareHashtag getShareHashtag() {
		return mShareHashtag;
	}

	public static class Builder {
		private String mContentTitle;
		private Uri mContentUrl;
		private ShareHashtag mShareHashtag;

		public Builder setContentTitle(String contentTitle) {
			mContentTitle = contentTitle;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public Builder setShareHashtag(ShareHashtag shareHashtag) {
			mShareHashtag = shareHashtag;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
