/* Stand-in for the remote log service; writes each line to logcat instead of sending it. */
package com.remote.logging;

import android.util.Log;

/**
 * Logs lines meant for the remote log.
 */
public final class RemoteLogger {

	private static final String TAG = "RemoteLogger";

	private RemoteLogger() {
	}

	/**
	 * Logs one line.
	 */
	public static void log(String message) {
		Log.i(TAG, String.valueOf(message));
	}
}
