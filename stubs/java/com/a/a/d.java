/* Stand-in for the crash report service; writes the lines and throwables it is given to logcat. */
package com.a.a;

import android.util.Log;

/**
 * Crash reporter: breadcrumb lines and caught throwables.
 */
public final class d {

	private static final String TAG = "CrashReporter";

	private d() {
	}

	/**
	 * Logs a breadcrumb line.
	 */
	public static void c(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	/**
	 * Records a caught throwable.
	 */
	public static void a(Throwable throwable) {
		Log.e(TAG, "caught throwable", throwable);
	}
}
