/*
 * Looks up the tapped row's team by position in the fragment's leagueTable and passes it to the
 * fragment's listener.
 */
package com.garvonor.app;

import android.view.View;
import android.widget.AdapterView;

import com.garvonor.data.model.TeamRanking;

/**
 * A tap on a team row hands that team to the host's TablesCallbacks.
 */
class LeagueRowClickListener implements AdapterView.OnItemClickListener {

	final LeagueTableFragment fragment;

	LeagueRowClickListener(LeagueTableFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on the rows following the getTeams order one to one.
		TeamRanking team = fragment.leagueTable.getTeams().get(position);
		fragment.listener.onTeamSelected(team);
	}
}
