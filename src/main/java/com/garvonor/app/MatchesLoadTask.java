/*
 * Loads match data for a MatchesFragment off the main thread and builds the day pager from it.
 * doInBackground tries the network, then the cache, and writes the result straight into
 * fragment.matchesInfo. On success, onPostExecute calls arrangeMatches and then addTodayDay, sets
 * or refreshes the pager adapter, sets up the tab strip and calls onMatchesLoaded. The fragment's
 * isRefreshing flag decides which progress bar is shown and hidden, and whether the adapter is set
 * anew or only notified.
 */
package com.garvonor.app;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.app.common.ErrorLogger;
import com.garvonor.data.DataException;
import com.garvonor.data.DataSource;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

class MatchesLoadTask extends AsyncTask<Void, Void, Boolean> {
    
    final MatchesFragment fragment;

    MatchesLoadTask(MatchesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        if (fragment.isRefreshing) {
            fragment.smallProgressBar.setVisibility(View.VISIBLE);
        } else {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // False only when both loads fail. Any exception from the network falls back to the cache,
        // but only a DataException from the cache is caught.
        boolean result;
        try {
            // Load from the network first.
            fragment.matchesInfo = fragment.getDataStore().getMatches(DataSource.FROM_NETWORK);
            result = true;
        }
        catch (Exception e2) {
            ErrorLogger.log("Matches", "No Live Match in server");
            e2.printStackTrace();
            try {
                // Load from the cache
                fragment.matchesInfo = fragment.getDataStore().getMatches(DataSource.FROM_CACHE);
                result = true;
            } catch (DataException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result){
        int deviceWidth = fragment.getPrefs().getScreenWidth();

        // With null or empty data, only the progress bars are hidden.
        if (fragment.matchesInfo != null && fragment.matchesInfo.getMatchDays().size() > 0) {
            Gson gson = new Gson();
            // The JSON and the day count are taken before arrangeMatches and addTodayDay change
            // the data, so the message below can hold both states.
            String jsonBefore = gson.toJson(fragment.matchesInfo);
            int matchDayCountBefore = fragment.matchesInfo.getMatchDays().size();


            fragment.arrangeMatches(fragment.matchesInfo);
            // addTodayDay runs after arrangeMatches, so its pageIndex points into the final list
            // of days.
            fragment.addTodayDay(fragment.matchesInfo);


            // With fewer than 5 days after arranging, a Throwable is built carrying both counts
            // and both JSON snapshots.
            if (fragment.matchesInfo.getMatchDays().size() < 5) {
                String jsonAfter = gson.toJson(fragment.matchesInfo);
                String message = "Got abnormal matches response: " + " : number of matches - BEFORE PARSING - " +
                        matchDayCountBefore + " AFTER PARSING - " + fragment.matchesInfo.getMatchDays().size() + "$$$" +
                        " GSON - BEFORE - " + jsonBefore + ", AFTER - " + jsonAfter;
                Throwable throwable = new Throwable(message);
                com.a.a.d.a(throwable);
            }

            fragment.matchDayCount = fragment.matchesInfo.getMatchDays().size();
            // A refresh with an adapter already attached only notifies it; otherwise the adapter
            // is set and the pager jumps to pageIndex, today's page.
            if (fragment.isRefreshing && fragment.viewPager.getAdapter() != null) {
                fragment.pagerAdapter.notifyDataSetChanged();
            } else {
                fragment.viewPager.setAdapter(fragment.pagerAdapter);
                fragment.viewPager.setCurrentItem(fragment.pageIndex);
            }
            fragment.viewPager.setOffscreenPageLimit(1);

            MatchesPageChangeListener listener = new MatchesPageChangeListener(this);
            fragment.tabStrip.setOnPageChangeListener(listener);

            // Each tab is a third of the screen width, so three tabs fit across.
            fragment.tabStrip.setTabWidthInPx((deviceWidth / 3));
            fragment.tabStrip.setTextSize(20);
            fragment.tabStrip.setTabPaddingLeftRight(CommonUtils.dpToPx(fragment.getParentActivity(), 24.0F));
            fragment.tabStrip.setDividerPadding(CommonUtils.dpToPx(fragment.getParentActivity(), 12.0F));
            fragment.tabStrip.setViewPager(fragment.viewPager);
            fragment.tabStrip.setIndicatorColorResource(R.color.bg_left_menu);
            fragment.tabStrip.setTextColor(Color.WHITE);
            fragment.tabStrip.setViewPager(fragment.viewPager);
            if (fragment.isRefreshing) {
                fragment.smallProgressBar.setVisibility(View.GONE);
            } else {
                fragment.progressBar.setVisibility(View.GONE);
            }
            fragment.tabStrip.setShoudSmoothAnimteWhenTabPressed(true);

            // Marks later loads as refreshes.
            fragment.onMatchesLoaded();
        } else {
            fragment.onLoadFailed();
        }

    } else {
        // Nothing could be loaded
        Toast.makeText(fragment.getParentActivity(), fragment.getParentActivity().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        fragment.onLoadFailed();
    }
}
}
