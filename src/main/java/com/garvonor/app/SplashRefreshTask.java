/*
 * Refreshes the league list from the network off the main thread while the splash activity waits,
 * then decides on the main thread whether the app can move on. Success stamps the update time in
 * prefs, notifies the API client, runs setup if it was never done and calls proceed. Failure falls
 * back to whatever getLeagues still returns, and only a null result or a DataException leaves the
 * splash screen up with a connection error toast.
 */
package com.garvonor.app;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garvonor.app.common.ErrorLogger;
import com.garvonor.data.DataException;
import com.garvonor.tottenham.R;
import com.remote.logging.RemoteLogger;

class SplashRefreshTask extends AsyncTask<Void, Void, Boolean> {

	final SplashActivity activity;

	SplashRefreshTask(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return refreshLeagueList(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleRefreshResult(result);
	}

	protected Boolean refreshLeagueList(Void... params) {
		ErrorLogger.log("Splash", "refreshing league list from network");
		RemoteLogger.log("inside refreshLeagueList Task");
		// Any exception from refreshLeagues becomes false rather than escaping the background
		// thread.
		try {
			activity.apiClient.refreshLeagues();
			return true;
		} catch (final Exception e) {
			RemoteLogger.log("inside refreshLeagueList Task: coul'd not update leagues cache");
			e.printStackTrace();
			return false;
		}
	}

	protected void handleRefreshResult(Boolean result) {

		if (result) {
			activity.prefs.setLastLeaguesUpdate(System.currentTimeMillis());
			activity.prefs.save();
			activity.apiClient.onLeaguesRefreshed();
			activity.leaguesLoaded = true;
			if (!activity.prefs.isSetupDone())
				activity.runSetup();
			activity.proceed();
		} else {
			try {
				if (activity.apiClient.getLeagues()!=null) {
					activity.leaguesLoaded = true;//move on with outdated leaguelist(hopefully in cache?)
					activity.proceed();
				} else {
					Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
				}
			} catch (DataException e) {
				e.printStackTrace();
				Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
			}
		}
		super.onPostExecute(result);
	}
}
