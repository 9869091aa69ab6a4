/*
 * The generic superclass names the nested LeagueTable type, so Gson can rebuild a single table
 * from JSON.
 */
package com.garvonor.app;

import com.garvonor.data.model.LeaguesTables;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the league table kept in LeagueTableFragment's arguments.
 */
class LeagueTableTypeToken extends TypeToken<LeaguesTables.LeagueTable> {

	final LeagueTableFragment fragment;

	LeagueTableTypeToken(LeagueTableFragment fragment) {
		this.fragment = fragment;
	}
}
