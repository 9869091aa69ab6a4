/*
 * Called on each change of session state: an opened session passes its access token to
 * ConnectActivity.signIn, and a failure that carries an exception is logged.
 */
package com.garvonor.app;

import com.facebook.Session;
import com.facebook.SessionState;
import com.garvonor.app.common.ErrorLogger;

/**
 * Hands the token of an opened sign-in session to ConnectActivity.
 */
class ConnectSessionCallback implements Session.StatusCallback {

	private static final String TAG = ConnectSessionCallback.class.getName();
	final ConnectActivity activity;

	ConnectSessionCallback(ConnectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// States that are neither opened nor failed with an exception, such as opening, are
		// ignored.
		if (session.isOpened()) {
			activity.signIn(session.getAccessToken());
		} else if (exception != null) {
			ErrorLogger.logError(TAG, "the sign-in session did not open", exception);
		}
	}
}
