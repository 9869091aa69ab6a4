/*
 * One match as Gson parses it from the matches answer. The flags and current minute are strings
 * rather than booleans or numbers, so callers compare against the server's text; matchId is the
 * only numeric field.
 */
package com.garvonor.data.model;

/**
 * One match. startTime looks like "2014-05-03T19:45:00+02:00"; matchInProgress and halfTime are
 * "1" or "0", and currentMinute is "0" before the kick-off.
 */
public class Match {
	int matchId;
	String home;
	String away;
	String homeNick;
	String awayNick;
	String score;
	String startTime;
	String currentMinute;
	String matchInProgress;
	String halfTime;

	public int getMatchId() {
		return matchId;
	}

	public String getHome() {
		return home;
	}

	public String getAway() {
		return away;
	}

	public String getHomeNick() {
		return homeNick;
	}

	public String getAwayNick() {
		return awayNick;
	}

	public String getScore() {
		return score;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getCurrentMinute() {
		return currentMinute;
	}

	/**
	 * Returns the raw text, not a boolean.
	 */
	public String isMatchInProgress() {
		return matchInProgress;
	}

	public String isHalfTime() {
		return halfTime;
	}
}
