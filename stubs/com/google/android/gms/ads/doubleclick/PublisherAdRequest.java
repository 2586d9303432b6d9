// Stand-in for Google Play services ads' ad request (DoubleClick): keeps the custom targeting it was built with.
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public class PublisherAdRequest {
	private final Map<String, String> mCustomTargeting;

	private PublisherAdRequest(Map<String, String> customTargeting) {
		mCustomTargeting = customTargeting;
	}

	/**
	 * Gives a Map here, unlike the real request, which gives a Bundle.
	 */
	public Map<String, String> getCustomTargeting() {
		return mCustomTargeting;
	}

	public static class Builder {
		private final Map<String, String> mCustomTargeting = new HashMap<String, String>();

		public Builder addCustomTargeting(String key, String value) {
			mCustomTargeting.put(key, value);
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest(new HashMap<String, String>(mCustomTargeting));
		}
	}
}
