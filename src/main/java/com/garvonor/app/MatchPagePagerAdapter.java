/*
 * Supplies the match page's tab fragments from the hosting MatchPageFragment's liveMatch, which is
 * read each time a page is built. The tab count and titles come from a string array. Position 0
 * gives events, 1 gives commentary, and every other position gives lineups with substitutions.
 */
package com.garvonor.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvonor.data.model.LiveMatchDetails;
import com.garvonor.tottenham.R;

import java.util.ArrayList;

/**
 * The match page's three tabs, titled by R.array.match_page_tabs: events, commentary, lineups.
 */
class MatchPagePagerAdapter extends FragmentPagerAdapter {

	final MatchPageFragment fragment;
	private final String[] titles;

	MatchPagePagerAdapter(MatchPageFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
		// The titles are read once here, so getCount and getPageTitle stay fixed for this
		// adapter's life.
		this.titles = fragment.getResources().getStringArray(R.array.match_page_tabs);
	}

	@Override
	public Fragment getItem(int position) {
		// liveMatch must be set before the pager asks for a page, since a null match fails on its
		// first getter.
		LiveMatchDetails match = fragment.liveMatch;
		switch (position) {
			case 0:
				return EventsFragment.newInstance(match.getEvents());
			case 1:
				// A match without commentary shows an empty list.
				if (match.getCommentary() == null || match.getCommentary().getData() == null) {
					return CommentaryFragment.newInstance(new ArrayList<LiveMatchDetails.Commentary.CommentaryData>());
				}
				return CommentaryFragment.newInstance(match.getCommentary().getData());
			default:
				return LineupFragment.newInstance(match.getLineUp(), match.getSubstitutions());
		}
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
