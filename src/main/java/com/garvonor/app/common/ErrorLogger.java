/*
 * Static wrappers over android.util.Log at error, info and debug levels, so callers log through
 * one class.
 */
package com.garvonor.app.common;

import android.util.Log;

/**
 * Writes the app's log lines and errors to logcat.
 */
public class ErrorLogger {

	public static void logError(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
