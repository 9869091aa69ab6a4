/*
 * Reads fragment.leaguesTables afresh on every call, so the count, pages and titles follow that
 * object as it stands when the pager asks. It must be non-null before the adapter is used.
 */
package com.garvonor.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * One LeagueTableFragment per league table, titled by the league's name.
 */
class TablesPagerAdapter extends ScreenPagerAdapter {

	final TablesFragment fragment;

	TablesPagerAdapter(TablesFragment fragment, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {
		return LeagueTableFragment.newInstance(fragment.leaguesTables.getLeaguesTables().get(position));
	}

	@Override
	public int getCount() {
		return fragment.leaguesTables.getLeaguesTables().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragment.leaguesTables.getLeaguesTables().get(position).getLeagueInformation().getName();
	}
}
