/*
 * Ignores the session, state and exception it is given and asks the API client whether it is
 * signed in instead. The getView check skips the update once the settings view is gone.
 */
package com.garvonor.app;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Shows the signed-in state on the settings screen once the sign-in session reports, if the
 * screen's view is still there.
 */
class SessionStatusCallback implements Session.StatusCallback {

	final SettingsFragment settingsFragment;

	SessionStatusCallback(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (settingsFragment.getView() != null)
			settingsFragment.setSignedInState(Application.getApiClient().isSignedIn());
	}
}
