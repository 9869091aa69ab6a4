/*
 * Reaches the MatchesFragment through the task that created it. On each page selection it sets
 * both edge shadows from the position and the fragment's matchDayCount. Scroll events are ignored.
 */
package com.garvonor.app;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the left shadow on every page but the first and the right shadow on every page but the
 * last.
 */
class MatchesPageChangeListener implements ViewPager.OnPageChangeListener {

    final MatchesLoadTask task;

    MatchesPageChangeListener(MatchesLoadTask task) {
        this.task = task;
    }

    @Override
    public void onPageSelected(int position) {
        MatchesFragment fragment = task.fragment;
        fragment.shadowLeft.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // With 4 days, position 3 hides the right shadow and position 0 hides the left one.
        fragment.shadowRight.setVisibility(position < fragment.matchDayCount - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
