/*
 * onPreExecute shows the progress bar, doInBackground writes fragment.liveMatch through the shared
 * ApiClient from the background thread, and onPostExecute then calls showMatch or shows a toast
 * and calls onLoadFailed.
 */
package com.garvonor.app;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.garvonor.app.common.ErrorLogger;
import com.garvonor.data.DataException;
import com.garvonor.data.DataSource;
import com.garvonor.tottenham.R;

/**
 * Loads the live match whose id is the parameter, from the network and else from the cache, into
 * fragment.liveMatch.
 */
class MatchPageLoadTask extends AsyncTask<String, Void, Boolean> {

	final MatchPageFragment fragment;

	MatchPageLoadTask(MatchPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String matchId = params[0];
		try {
			fragment.liveMatch = Application.getApiClient().getLiveMatch(matchId, DataSource.FROM_NETWORK);
		} catch (DataException e) {
			ErrorLogger.logError("MatchPage", "Live match " + matchId + " not loaded from the server", e);
			try {
				// The cache is tried only after a network exception; a null network result goes
				// straight to failure.
				fragment.liveMatch = Application.getApiClient().getLiveMatch(matchId, DataSource.FROM_CACHE);
			} catch (DataException e2) {
				ErrorLogger.logError("MatchPage", "Live match " + matchId + " not in the cache", e2);
				return false;
			}
		}
		return fragment.liveMatch != null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			fragment.showMatch();
		} else {
			// The toast uses the host kept from onAttach, which the shown code never clears.
			Toast.makeText(fragment.getParentActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
			fragment.onLoadFailed();
		}
	}
}
