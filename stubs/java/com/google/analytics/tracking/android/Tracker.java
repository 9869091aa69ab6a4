/* Stand-in for the Google Analytics service's tracker; holds the set fields and logs each hit. */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds fields that go with every hit and sends hits to logcat.
 */
public class Tracker {

	private static final String TAG = "Tracker";

	private final String trackingId;
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Sets a field (such as "&cd", the screen name) sent with every later hit.
	 */
	public synchronized void set(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	/**
	 * Sends one hit: the held fields with the given parameters over them.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit;
		synchronized (this) {
			hit = new HashMap<String, String>(fields);
		}
		hit.putAll(params);
		// Hits only reach logcat here, whereas the Analytics library queues them and dispatches
		// them to its servers.
		Log.i(TAG, trackingId + " " + hit);
	}
}
