/* Stand-in for the Google Analytics service's hit builder; makes the parameter map of a hit. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of one hit.
 */
public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	private MapBuilder() {
	}

	/**
	 * A screen view hit.
	 */
	public static MapBuilder createAppView() {
		return new MapBuilder().put("&t", "appview");
	}

	/**
	 * An event hit; a null label or value is left out.
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label)
				.put("&ev", value == null ? null : value.toString());
	}

	private MapBuilder put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
		return this;
	}

	/**
	 * The parameters built so far.
	 */
	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
