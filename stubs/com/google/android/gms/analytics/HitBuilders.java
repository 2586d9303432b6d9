// Stand-in for Google Analytics' hit builders (Google Play services).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	private static class Builder {
		/**
		 * Always empty here; the real builders return a map holding each field set.
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}

	public static class AppViewBuilder extends Builder {
		public AppViewBuilder setCustomDimension(int index, String value) {
			return this;
		}

		public AppViewBuilder setNewSession() {
			return this;
		}
	}

	public static class EventBuilder extends Builder {
		public EventBuilder setCategory(String category) {
			return this;
		}

		public EventBuilder setAction(String action) {
			return this;
		}

		public EventBuilder setLabel(String label) {
			return this;
		}

		public EventBuilder setValue(long value) {
			return this;
		}
	}
}
