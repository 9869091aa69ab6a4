/*
 * Keeps only the ScreenHelper from the settings screen, so the fragment itself is not held while
 * the request runs. An IOException is logged and otherwise dropped; other exceptions are not
 * caught.
 */
package com.garvonor.app;

import android.os.AsyncTask;

import com.garvonor.app.common.ErrorLogger;

import java.io.IOException;

/**
 * Sends both notification switches, as stored at the time the task runs, with the device's udid
 * to the server.
 */
class SettingsRefreshTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = SettingsRefreshTask.class.getName();
	private final ScreenHelper prefs;

	SettingsRefreshTask(SettingsFragment settingsFragment) {
		prefs = settingsFragment.getPrefs();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// The switches are read here on the background thread, so they reflect only values
			// committed by save() before this point.
			Application.getApiClient().sendSettings(prefs.isMatchNotificationsEnabled(),
					prefs.isPostNotificationsEnabled(), Application.getUdid());
		} catch (IOException e) {
			ErrorLogger.logError(TAG, "could not send the notification settings", e);
		}
		return null;
	}
}
