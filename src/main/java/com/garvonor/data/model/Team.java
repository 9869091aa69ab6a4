/*
 * Extends LeagueTeamItem with the id of its league, read through one getter.
 */
package com.garvonor.data.model;

/**
 * A team with the id of the league it plays in.
 */
public class Team extends LeagueTeamItem {
	String leagueId;

	public String getLeagueId() {
		return leagueId;
	}
}
