/*
 * Fetches the teams through the shared ApiClient in doInBackground. onPostExecute then hands the
 * list to showTeams on the UI thread. After a DataException, which is logged, it hands over null
 * instead.
 */
package com.garvonor.app;

import android.os.AsyncTask;

import com.garvonor.app.common.ErrorLogger;
import com.garvonor.data.DataException;
import com.garvonor.data.model.Team;

import java.util.List;

/**
 * Loads the server's teams off the UI thread for ChooseTeamActivity; null on failure.
 */
class ChooseTeamLoadTask extends AsyncTask<Void, Void, List<Team>> {

	private static final String TAG = ChooseTeamLoadTask.class.getName();
	final ChooseTeamActivity activity;

	ChooseTeamLoadTask(ChooseTeamActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<Team> doInBackground(Void... params) {
		try {
			return Application.getApiClient().getTeams();
		} catch (DataException e) {
			ErrorLogger.logError(TAG, "could not load the teams", e);
			// A null result makes showTeams show the connection error toast.
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Team> teams) {
		activity.showTeams(teams);
	}
}
