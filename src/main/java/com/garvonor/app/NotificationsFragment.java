/*
 * Screen that lists notifications. onCreateView builds the list and adapter, takes the shared
 * read-post map from the parent activity and starts a NotificationsLoader, which fills the
 * notifications field and attaches the adapter when it finishes. A loader still running in onStop
 * is cancelled, and onResume starts a new one only when the last one was cancelled. The adapter
 * and loader read and write this fragment's package-private fields directly.
 */
package com.garvonor.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.garvonor.app.common.BoundedMap;
import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.model.Notifications;
import com.garvonor.tottenham.R;

import java.io.File;

public class NotificationsFragment extends BaseFragment {

    private static NotificationsFragment instance;

    NotificationsHost listener;
    Notifications notifications;
    ListView listView;
    ProgressBar progressBar;
    NotificationsAdapter adapter;
    BoundedMap<String, Boolean> readPosts;
    private NotificationsLoader loadTask;

    /**
     * Returns one lazily created fragment shared by every caller, so its fields outlive each of
     * its views.
     */
    public static Fragment getInstance() {
        if (instance == null)
            instance = new NotificationsFragment();
        return instance;

    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement NotificationsHost, or this cast throws
        // ClassCastException during attach.
        listener = (NotificationsHost) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initLayout(inflater, container, R.layout.notifications_fragment, "Notifications");
        progressBar = (ProgressBar) getRootView().findViewById(R.id.progressbar);
        listView = (ListView) getRootView().findViewById(R.id.notifications_list);
        adapter = new NotificationsAdapter(this);
        readPosts = getParentActivity().getReadPosts();
        listView.setOnItemClickListener(new NotificationClickListener(this));

        loadNotifications();
        return getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled AsyncTask never reaches onPostExecute, so the list would stay unfilled; a
        // fresh loader runs instead, while a finished task is not rerun.
        if (loadTask.isCancelled())
            loadNotifications();
    }

    @Override
    public void onStop() {
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
        super.onStop();
    }

    private void loadNotifications() {
        loadTask = new NotificationsLoader(this);
        TaskRunner.execute(loadTask);
    }

    ImageOptions createImageOptions(File cachedFile) {
        ImageOptions imageOptions = new ImageOptions();
        // The ratio sets image height relative to width: 0.5625 is 9/16, so a row 1080 pixels wide
        // gets an image 607.5 pixels tall.
        imageOptions.ratio = 0.5625f;
        imageOptions.anchor = 1f;
        imageOptions.preset = null;
        imageOptions.fileCache = true;
        imageOptions.memCache = true;
        // The fallback hides the image view when the image cannot be loaded.
        imageOptions.fallback = AQuery.GONE;
        if (cachedFile == null)
            imageOptions.animation = AQuery.FADE_IN_NETWORK;
        return imageOptions;
    }
}
