/*
 * Parses the five positional strings, logs them at debug level, and passes category, action and
 * value to the tracker with the application context. The flags go through Boolean.parseBoolean, so
 * anything other than "true", in any letter case, reads as false.
 */
package com.garvonor.app;

import android.os.AsyncTask;

import com.garvonor.app.common.ErrorLogger;

/**
 * Sends one event of AnalyticsTracker.trackAsync off the UI thread. The array holds isAdjust,
 * isAdjustLaunch, category, action and value, in that order; the two flags are only logged. The
 * callback, if any, is told on the UI thread once the event went out.
 */
class TrackingTask extends AsyncTask<String, Void, Void> {

	private static final String TAG = TrackingTask.class.getName();
	final AnalyticsTracker tracker;
	private final TrackingCallback callback;

	TrackingTask(AnalyticsTracker tracker, TrackingCallback callback) {
		this.tracker = tracker;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(String... params) {
		boolean isAdjust = Boolean.parseBoolean(params[0]);
		boolean isAdjustLaunch = Boolean.parseBoolean(params[1]);
		String category = params[2];
		String action = params[3];
		// Fewer than five params throws ArrayIndexOutOfBoundsException here, on the background
		// thread.
		String value = params[4];
		ErrorLogger.d(TAG, category + ": " + action + ", value: " + value
				+ " (isAdjust " + isAdjust + ", isAdjustLaunch " + isAdjustLaunch + ")");
		tracker.trackEventWithValue(Application.getContext(), category, action, value);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// A null callback is allowed; onPostExecute runs on the UI thread.
		if (callback != null)
			callback.onTrackingDone();
	}
}
