/*
 * Builds the matches pager's day pages from fragment.matchesInfo and fragment.matchDayCount, which
 * must agree so that get(position) stays in range. Page titles are also written into the static
 * MatchesFragment.pageTitles, so that map fills as the pager asks for titles.
 */
package com.garvonor.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garvonor.data.model.MatchesInformation;

/**
 * One MatchesDayFragment per match day of fragment.matchesInfo. Every page reports
 * POSITION_NONE, so notifyDataSetChanged after a refresh rebuilds the pages from the new days.
 */
class MatchesPagerAdapter extends ScreenPagerAdapter {

    final MatchesFragment fragment;

    MatchesPagerAdapter(MatchesFragment fragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        MatchesInformation.MatchDay day = fragment.matchesInfo.getMatchDays().get(position);
        // Every page but the last has a later day to go to.
        return MatchesDayFragment.newInstance(day.getListOfMatchesByLeagues(), position, fragment.pageIndex, position < getCount() - 1);
    }

    @Override
    public int getCount() {
        return fragment.matchDayCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The title is the day's date ("d-M"), kept in MatchesFragment.pageTitles under the page's
     * position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String title = fragment.matchesInfo.getMatchDays().get(position).getFormattedDate();
        // This overwrites any earlier title at this position, so after a refresh the old day's
        // date is replaced.
        MatchesFragment.pageTitles.put(position, title);
        return title;
    }
}
