/*
 * Match days and the league order, as Gson parses them from "matches", then edited in place. Gson
 * uses the implicit no-arg constructor, so lists missing from the JSON stay empty rather than
 * null. Days are inserted and removed by index, and addNewMatchByLeague places a league's matches
 * within a day by that league's rank in leaguesOrder.
 */
package com.garvonor.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The match days in date order, and the order of the leagues (their ids) within a day.
 */
public class MatchesInformation {
	List<MatchDay> matchDays = new ArrayList<MatchDay>();
	List<String> leaguesOrder = new ArrayList<String>();

	public List<MatchDay> getMatchDays() {
		return matchDays;
	}

	public List<String> getLeaguesOrder() {
		return leaguesOrder;
	}

	/**
	 * Inserts a day dated date ("d-M") at index, holding match under league, or no league at all
	 * when match is null.
	 */
	public void addNewDayMatches(Match match, String date, LeagueTeamItem league, int index) {
		MatchDay day = new MatchDay();
		day.formattedDate = date;
		if (match != null) {
			// Without a match, the day starts with no league entries.
			day.listOfMatchesByLeagues.add(MatchDay.newEntry(match, league));
		}
		// index must lie between 0 and the number of days, else add throws
		// IndexOutOfBoundsException; later days shift back by one.
		matchDays.add(index, day);
	}

	/**
	 * Removes the day at index, which is the given day.
	 */
	public void removeDayFromMatchDays(MatchDay day, int index) {
		// Only index decides which day goes; the days after it move up by one.
		matchDays.remove(index);
	}

	/**
	 * One date ("d-M") and its matches grouped by league.
	 */
	public static class MatchDay {
		String formattedDate;
		List<Matches> listOfMatchesByLeagues = new ArrayList<Matches>();

		public String getFormattedDate() {
			return formattedDate;
		}

		public List<Matches> getListOfMatchesByLeagues() {
			return listOfMatchesByLeagues;
		}

		/**
		 * Adds an entry for league holding match, before the first entry whose league comes
		 * later in leaguesOrder, or at the end. Leagues missing from the order count as last.
		 */
		public void addNewMatchByLeague(Match match, LeagueTeamItem league, List<String> leaguesOrder) {
			int rank = rank(league, leaguesOrder);
			int index = 0;
			// Example: with order ["a","b","c"] and entries for a and c, adding b gives rank 1; a
			// (rank 0) is passed, c (rank 2) stops the walk, so b goes in at index 1. An equal
			// rank is passed too, so a second entry for the same league lands after the first
			// rather than merging with it.
			while (index < listOfMatchesByLeagues.size()
					&& rank(listOfMatchesByLeagues.get(index).leagueInformation, leaguesOrder) <= rank) {
				index++;
			}
			listOfMatchesByLeagues.add(index, newEntry(match, league));
		}

		private static int rank(LeagueTeamItem league, List<String> leaguesOrder) {
			// A null league, a null order or an id missing from the order all give -1, which
			// becomes Integer.MAX_VALUE, so such entries sort after every known league, in the
			// order they arrive.
			int rank = (league == null || leaguesOrder == null) ? -1 : leaguesOrder.indexOf(league.getId());
			return rank < 0 ? Integer.MAX_VALUE : rank;
		}

		static Matches newEntry(Match match, LeagueTeamItem league) {
			Matches entry = new Matches();
			entry.leagueInformation = league;
			entry.listOfMatches.add(match);
			return entry;
		}

		/**
		 * One league's matches on that day.
		 */
		public static class Matches {
			LeagueTeamItem leagueInformation;
			List<Match> listOfMatches = new ArrayList<Match>();

			public LeagueTeamItem getLeagueInformation() {
				return leagueInformation;
			}

			public List<Match> getListOfMatches() {
				return listOfMatches;
			}
		}
	}
}
