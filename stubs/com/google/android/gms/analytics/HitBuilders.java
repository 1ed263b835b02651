// Stand-in for Google Analytics' HitBuilders: an event is built as the map of its parameters.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public EventBuilder setCategory(String category) {
			return set("&ec", category);
		}

		public EventBuilder setValue(long value) {
			return set("&ev", Long.toString(value));
		}

		public EventBuilder set(String name, String value) {
			params.put(name, value);
			return this;
		}

		public Map<String, String> build() {
			params.put("&t", "event");
			return new LinkedHashMap<String, String>(params);
		}
	}
}
