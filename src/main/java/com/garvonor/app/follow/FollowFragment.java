/*
 * Shows the follow screen: onCreateView finds the list, progress bar and "All" toggle, then starts
 * a FollowLoadTask whose result comes back through onFollowListLoaded. Only then is a
 * FavoritesAdapter built with the loaded items and the toggle, and the toggle enabled; before
 * that, toggle changes reach no adapter. onStop cancels a running load, and onResume starts a new
 * one in its place.
 */
package com.garvonor.app.follow;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvonor.app.BaseFragment;
import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.model.LeagueTeamItem;
import com.garvonor.tottenham.R;

import java.util.List;

/**
 * The follow screen: the leagues and teams the user follows, each with a check box. The "All"
 * toggle lists every item the server offers. One instance is shared through getInstance.
 */
public class FollowFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Kept across calls to getInstance, so the same fragment and its fields serve each time the
     * screen is shown.
     */
    private static FollowFragment instance;

    private ListView listView;
    private ProgressBar progressBar;
    private CheckBox allToggle;
    private FavoritesAdapter adapter;
    private FollowLoadTask loadTask;

    public static Fragment getInstance() {
        if (instance == null)
            instance = new FollowFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initLayout(inflater, container, R.layout.follow_fragment, "Follow");
        progressBar = (ProgressBar) getRootView().findViewById(R.id.progressbar);
        listView = (ListView) getRootView().findViewById(R.id.list);
        allToggle = (CheckBox) getRootView().findViewById(R.id.all_toggle);
        allToggle.setOnCheckedChangeListener(this);
        // The toggle has nothing to switch between until the list is loaded.
        allToggle.setEnabled(false);
        // Cleared so a toggle change before the new load ends reaches no adapter left from an
        // earlier view.
        adapter = null;

        loadTask = new FollowLoadTask(this);
        TaskRunner.execute(loadTask);
        return getRootView();
    }

    @Override
    public void onStop() {
        // Only a RUNNING task is cancelled; AsyncTask then calls onCancelled instead of
        // onPostExecute, so onFollowListLoaded is not reached.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load cancelled in onStop is started again when the screen comes back.
        if (loadTask != null && loadTask.isCancelled()) {
            loadTask = new FollowLoadTask(this);
            TaskRunner.execute(loadTask);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter != null)
            adapter.showAll(isChecked);
    }

    /**
     * followList is every followable item, or null when it could not be loaded.
     */
    void onFollowListLoaded(List<LeagueTeamItem> followList) {
        // The load may end after the fragment has left its activity; getActivity and getString
        // can't be used then, so the result is dropped.
        if (!isAdded())
            return;
        progressBar.setVisibility(View.GONE);
        if (followList == null) {
            Toast.makeText(getActivity(), getString(R.string.cant_connect_to_server), Toast.LENGTH_LONG).show();
            onLoadFailed();
            return;
        }
        adapter = new FavoritesAdapter(getActivity(), followList, allToggle);
        // Starting from the toggle's present state means notifyDataSetChanged finds the toggle
        // already matching and leaves it as it is.
        adapter.showAll(allToggle.isChecked());
        listView.setAdapter(adapter);
        allToggle.setEnabled(true);
    }
}
