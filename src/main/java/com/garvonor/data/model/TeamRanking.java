/*
 * Carries one table row as package-private fields with read-only getters. The counts are ints, so
 * they read 0 when never set, while the strings read null.
 */
package com.garvonor.data.model;

/**
 * One row of a league table.
 */
public class TeamRanking {
	String teamId;
	String name;
	String logoUrl;
	int gamesPlayed;
	int goalDiff;
	int points;

	public String getTeamId() {
		return teamId;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public int getGoalDiff() {
		return goalDiff;
	}

	public int getPoints() {
		return points;
	}
}
