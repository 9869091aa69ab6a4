/*
 * Gson target for "live_match/<id>": events, commentary lines, both line-ups and both sides'
 * substitutions with their counts. Any part missing from the answer is left null, so readers must
 * check each one before use. Minutes and shirt numbers arrive as strings, not numbers.
 */
package com.garvonor.data.model;

import java.util.List;

/**
 * What the match page shows: events, commentary, line-ups and substitutions.
 */
public class LiveMatchDetails {
	List<Event> events;
	Commentary commentary;
	LineUp lineUp;
	Substitutions substitutions;

	public List<Event> getEvents() {
		return events;
	}

	public Commentary getCommentary() {
		return commentary;
	}

	public LineUp getLineUp() {
		return lineUp;
	}

	public Substitutions getSubstitutions() {
		return substitutions;
	}

	public static class Commentary {
		List<CommentaryData> data;

		public List<CommentaryData> getData() {
			return data;
		}

		/**
		 * One line; extraTime is an integer string, "0" outside added time.
		 */
		public static class CommentaryData {
			String minute;
			String extraTime;
			String desc;

			public String getMinute() {
				return minute;
			}

			public String getExtraTime() {
				return extraTime;
			}

			public String getDesc() {
				return desc;
			}
		}
	}

	public static class LineUp {
		List<LineupData> home;
		List<LineupData> away;

		public List<LineupData> getHome() {
			return home;
		}

		public List<LineupData> getAway() {
			return away;
		}

		public static class LineupData {
			String player;
			String number;

			public String getPlayer() {
				return player;
			}

			public String getNumber() {
				return number;
			}
		}
	}

	public static class Substitutions {
		List<SubstitutionData> home;
		List<SubstitutionData> away;
		/**
		 * The counts are their own fields read from the JSON, not derived from the sizes of the
		 * home and away lists.
		 */
		int numOfHomeSubs;
		int numOfAwaySubs;

		public List<SubstitutionData> getHome() {
			return home;
		}

		public List<SubstitutionData> getAway() {
			return away;
		}

		public int getNumOfHomeSubs() {
			return numOfHomeSubs;
		}

		public int getNumOfAwaySubs() {
			return numOfAwaySubs;
		}

		public static class SubstitutionData {
			String minute;
			String playerIn;
			String playerOut;

			public String getMinute() {
				return minute;
			}

			public String getPlayerIn() {
				return playerIn;
			}

			public String getPlayerOut() {
				return playerOut;
			}
		}
	}
}
