/*
 * Reached through the LanguageChoiceListener that holds the settings screen, whose locale carries
 * the chosen language.
 */
package com.garvonor.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of the restart prompt: stores the chosen language, applies it and starts the app anew from
 * the splash screen.
 */
class RestartListener implements DialogInterface.OnClickListener {

	final LanguageChoiceListener languageChoiceListener;

	RestartListener(LanguageChoiceListener languageChoiceListener) {
		this.languageChoiceListener = languageChoiceListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsFragment settingsFragment = languageChoiceListener.settingsFragment;
		Activity activity = settingsFragment.getParentActivity();
		// Both calls run before the new activity starts, so the splash screen comes up with the
		// chosen language already in place.
		Application.getApiClient().setLanguage(settingsFragment.locale.getLanguage());
		Application.applyLanguage(Application.getContext());

		Intent restart = new Intent(activity, SplashActivity.class);
		// NEW_TASK with CLEAR_TASK drops every activity of the old task, so back cannot return to
		// screens drawn in the old language.
		restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(restart);
		activity.finish();
	}
}
