/*
 * Gson target for the "tables" answer: a list of tables, each holding its league's information,
 * the partition and the ranked teams. Field names are the JSON keys, so tableButtom must keep its
 * spelling to be read.
 */
package com.garvonor.data.model;

import java.util.List;

/**
 * The league tables, one per league.
 */
public class LeaguesTables {
	List<LeagueTable> leaguesTables;

	public List<LeagueTable> getLeaguesTables() {
		return leaguesTables;
	}

	/**
	 * A league's teams in standing order.
	 */
	public static class LeagueTable {
		LeagueTeamItem leagueInformation;
		Partition partition;
		List<TeamRanking> teams;

		public LeagueTeamItem getLeagueInformation() {
			return leagueInformation;
		}

		public Partition getPartition() {
			return partition;
		}

		public List<TeamRanking> getTeams() {
			return teams;
		}

		/**
		 * How many places at the top and at the bottom of the table are marked.
		 */
		public static class Partition {
			int tableTop;
			/**
			 * Spelled as the JSON key Gson reads it from.
			 */
			int tableButtom;

			public int getTableTop() {
				return tableTop;
			}

			public int getTableButtom() {
				return tableButtom;
			}
		}
	}
}
