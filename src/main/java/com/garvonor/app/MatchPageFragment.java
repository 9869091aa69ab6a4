/*
 * onCreateView finds the views and resets loaded, onResume starts a MatchPageLoadTask, the task
 * fills liveMatch and calls showMatch, and onStop cancels any pending load. Together, loaded and
 * loadTask allow one load at a time and restart a load after a stop. MatchPagePagerAdapter builds
 * the tabs from this fragment.
 */
package com.garvonor.app;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.astuetz.viewpager.extensions.CustomViewPager;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.model.LiveMatchDetails;
import com.garvonor.tottenham.R;

/**
 * The page of one match: its events, commentary and lineups, one tab each. The match id travels
 * in the arguments under "match_id".
 */
public class MatchPageFragment extends BaseFragment {

	/**
	 * These fields are package-private so MatchPageLoadTask can write liveMatch and toggle the
	 * progress bar.
	 */
	String matchId;
	LiveMatchDetails liveMatch;
	boolean loaded;
	PagerSlidingTabStrip tabStrip;
	CustomViewPager viewPager;
	ProgressBar progressBar;
	private MatchPageLoadTask loadTask;

	/**
	 * The id is kept in the arguments, so it survives the fragment being recreated.
	 */
	public static MatchPageFragment newInstance(String matchId) {
		MatchPageFragment fragment = new MatchPageFragment();
		Bundle args = new Bundle(1);
		args.putString("match_id", matchId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initLayout(inflater, container, R.layout.match_page_fragment, "Match page");

		matchId = getArguments().getString("match_id");
		tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.tabs);
		viewPager = (CustomViewPager) getRootView().findViewById(R.id.pager);
		progressBar = (ProgressBar) getRootView().findViewById(R.id.progressbar);
		// A new view has no tabs yet, so a match shown before must load again, for example on
		// return from the back stack.
		loaded = false;
		return getRootView();
	}

	/**
	 * Loads the match unless it is shown already or a load is under way. A load cancelled by
	 * onStop is started again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Example: a load stopped halfway is cancelled, so the next resume starts a new one; a
		// finished load that failed is retried; a running load blocks a second one.
		if (!loaded && (loadTask == null || loadTask.isCancelled() || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loadTask = new MatchPageLoadTask(this);
			TaskRunner.execute(loadTask, matchId);
		}
	}

	@Override
	public void onStop() {
		// A cancelled task skips onPostExecute, so a load that ends after stop leaves the views alone.
		if (loadTask != null) {
			// With true, the background thread is also interrupted.
			loadTask.cancel(true);
		}
		super.onStop();
	}

	/**
	 * Called by MatchPageLoadTask once liveMatch is filled: the three tabs, three to a screen
	 * width.
	 */
	final void showMatch() {
		// Set first, so a later onResume starts no new load.
		loaded = true;
		viewPager.setAdapter(new MatchPagePagerAdapter(this, getChildFragmentManager()));
		// Example: a screen 1080 px wide gives tabs 360 px wide.
		tabStrip.setTabWidthInPx(getPrefs().getScreenWidth() / 3);
		tabStrip.setIndicatorColorResource(R.color.bg_left_menu);
		tabStrip.setTextColor(Color.WHITE);
		tabStrip.setViewPager(viewPager);
		progressBar.setVisibility(View.GONE);
	}
}
