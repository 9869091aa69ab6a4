/*
 * Receives the TeamRanking of the row the user tapped in a league table.
 */
package com.garvonor.app;

import com.garvonor.data.model.TeamRanking;

/**
 * Host of the league tables: told of a tapped team row.
 */
public interface TablesCallbacks {
	void onTeamSelected(TeamRanking team);
}
