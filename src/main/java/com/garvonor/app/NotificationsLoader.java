/*
 * Loads notifications for NotificationsFragment in the background. It shows the progress bar,
 * tries the network and then the cache on a worker thread, and back on the UI thread either
 * attaches the fragment's adapter or reports failure. The result goes into fragment.notifications,
 * which the adapter reads.
 */
package com.garvonor.app;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.garvonor.data.ApiClient;
import com.garvonor.data.DataSource;
import com.garvonor.tottenham.R;

class NotificationsLoader extends AsyncTask<Void, Void, Boolean> {

    final NotificationsFragment fragment;
    /**
     * Set on the worker thread and read in showResult, it separates a failed network load that the
     * cache covered from one where both sources failed.
     */
    private boolean usedCache;

    NotificationsLoader(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return fetchNotifications(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    protected Boolean fetchNotifications(Void... voids) {
        // Stays true only for a network load; a cache load still returns false so the user sees
        // the connection toast.
        boolean isSuc = true;

        ApiClient client = Application.getApiClient();
        try {
            fragment.notifications = client.getNotifications(DataSource.FROM_NETWORK);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                fragment.notifications = client.getNotifications(DataSource.FROM_CACHE);
                usedCache = true;
                isSuc = false;
            } catch (Exception ex) {
                usedCache = false;
                ex.printStackTrace();
                isSuc = false;
            }
        }
        return isSuc;
    }

    protected void showResult(Boolean isSuc) {
        if (isSuc) {
            fragment.listView.setAdapter(fragment.adapter);

        } else {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.cant_connect_to_server), Toast.LENGTH_LONG).show();
            if (usedCache) {
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                // Neither source loaded, so the adapter stays unattached and the fragment handles
                // the failure.
                fragment.onLoadFailed();
            }
        }
        fragment.progressBar.setVisibility(View.GONE);
    }
}
