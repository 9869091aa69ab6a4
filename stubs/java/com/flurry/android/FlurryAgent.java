/* Stand-in for the Flurry analytics service; writes the sessions and events to logcat. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Records analytics sessions and events in logcat.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static volatile boolean logEnabled;
	private static volatile String apiKey;

	private FlurryAgent() {
	}

	/**
	 * Turns the agent's own debug lines (session starts) on or off; events are always logged.
	 */
	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	/**
	 * Starts (or continues) a session under the given key.
	 */
	public static void onStartSession(Context context, String key) {
		boolean newKey = key != null && !key.equals(apiKey);
		apiKey = key;
		if (logEnabled && newKey) {
			Log.d(TAG, "session started with key " + key);
		}
	}

	/**
	 * Logs an event with its parameters.
	 */
	public static void logEvent(String eventName, Map<String, String> parameters) {
		// Events only reach logcat here, whereas the Flurry SDK queues them and sends them to its
		// servers.
		Log.i(TAG, "event " + eventName + " " + parameters);
	}
}
