/*
 * Loads the followable items off the UI thread, then hands them, or null after a logged
 * DataException, to the fragment on the UI thread through onFollowListLoaded.
 */
package com.garvonor.app.follow;

import android.os.AsyncTask;

import com.garvonor.app.Application;
import com.garvonor.app.common.ErrorLogger;
import com.garvonor.data.DataException;
import com.garvonor.data.model.LeagueTeamItem;

import java.util.List;

/**
 * Loads every followable item from the server off the UI thread; null on failure.
 */
class FollowLoadTask extends AsyncTask<Void, Void, List<LeagueTeamItem>> {

    private static final String TAG = FollowLoadTask.class.getName();
    final FollowFragment fragment;

    FollowLoadTask(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<LeagueTeamItem> doInBackground(Void... params) {
        try {
            // Always read from the network, so this fails without a connection even when an
            // earlier answer is cached.
            return Application.getApiClient().getFollowList();
        } catch (DataException e) {
            ErrorLogger.logError(TAG, "could not load the follow list", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<LeagueTeamItem> followList) {
        // Runs on the UI thread, and only when the task was not cancelled.
        fragment.onFollowListLoaded(followList);
    }
}
