/*
 * Runs the API client's signIn with the token in the background, then hands true or false to
 * ConnectActivity.onSignInDone on the UI thread.
 */
package com.garvonor.app;

import android.os.AsyncTask;

import com.garvonor.app.common.ErrorLogger;
import com.garvonor.data.DataException;

/**
 * Fetches the account for params[0], the session's token, off the UI thread; the API client
 * stores it. Tells ConnectActivity whether it worked.
 */
class SignInTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = SignInTask.class.getName();
	final ConnectActivity activity;

	SignInTask(ConnectActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// A null account counts as failure, the same as a DataException; other exceptions are
			// not caught here.
			return Application.getApiClient().signIn(params[0]) != null;
		} catch (DataException e) {
			ErrorLogger.logError(TAG, "could not sign in", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean signedIn) {
		activity.onSignInDone(signedIn);
	}
}
