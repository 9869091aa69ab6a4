/*
 * Works in three phases: onPreExecute shows the fragment's progress bar, doInBackground writes
 * fragment.leaguesTables directly from the background thread and returns whether usable data
 * arrived, and onPostExecute either stores the ids and calls populateTables or shows a toast and
 * calls onLoadFailed.
 */
package com.garvonor.app;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.garvonor.app.common.ErrorLogger;
import com.garvonor.data.DataException;
import com.garvonor.data.DataSource;
import com.garvonor.data.model.LeaguesTables;
import com.garvonor.tottenham.R;

import java.util.List;

/**
 * Loads the league tables into fragment.leaguesTables, from the network and else from the cache.
 * On success the tables' league ids are stored, in tab order, for the next visit to find the
 * user's league by.
 */
class LoadTablesTask extends AsyncTask<Void, Void, Boolean> {

	final TablesFragment fragment;

	LoadTablesTask(TablesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			fragment.leaguesTables = fragment.getDataStore().getLeaguesTables(DataSource.FROM_NETWORK);
		} catch (DataException e) {
			ErrorLogger.logError("Tables", "Tables not loaded from the server", e);
			try {
				// The cache is tried only after a network exception; a null network result is not
				// retried from the cache but fails the check below.
				fragment.leaguesTables = fragment.getDataStore().getLeaguesTables(DataSource.FROM_CACHE);
			} catch (DataException e2) {
				ErrorLogger.logError("Tables", "Tables not in the cache", e2);
				return false;
			}
		}
		// Both the tables object and its list must be present, or the toast path runs.
		return fragment.leaguesTables != null && fragment.leaguesTables.getLeaguesTables() != null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			List<LeaguesTables.LeagueTable> tables = fragment.leaguesTables.getLeaguesTables();
			int[] tableIds = new int[tables.size()];
			for (int i = 0; i < tableIds.length; i++) {
				// Ids arrive as strings and are parsed here; example: tables with ids "8" and "12"
				// are stored as the JSON [8,12].
				tableIds[i] = Integer.parseInt(tables.get(i).getLeagueInformation().getId());
			}
			fragment.getPrefs().setTableIdsJson(fragment.getGson().toJson(tableIds));
			fragment.getPrefs().save();

			// loaded is set only here, after a successful load.
			fragment.loaded = true;
			fragment.progressBar.setVisibility(View.GONE);
			fragment.populateTables();
		} else {
			Toast.makeText(fragment.getParentActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
			fragment.onLoadFailed();
		}
	}
}
