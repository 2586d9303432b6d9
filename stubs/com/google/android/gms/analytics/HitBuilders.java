// Stand-in for Google Analytics' hit builders (Google Play services).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	private static class Builder<T extends Builder<T>> {
		final Map<String, String> mHit = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		T set(String key, String value) {
			mHit.put(key, value);
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mHit);
		}
	}

	public static class AppViewBuilder extends Builder<AppViewBuilder> {
		public AppViewBuilder setCustomDimension(int index, String value) {
			return set("cd" + index, value);
		}

		public AppViewBuilder setNewSession() {
			return set("session", "start");
		}
	}

	public static class EventBuilder extends Builder<EventBuilder> {
		public EventBuilder setCategory(String category) {
			return set("category", category);
		}

		public EventBuilder setAction(String action) {
			return set("action", action);
		}

		public EventBuilder setLabel(String label) {
			return set("label", label);
		}

		public EventBuilder setValue(long value) {
			return set("value", String.valueOf(value));
		}
	}
}
