/*
 * One league or team from the server, filled by Gson; FavoritesAdapter matches items by id alone,
 * since separately parsed copies are different objects.
 */
package com.garvonor.data.model;

/**
 * A league or a team, as the server lists them. supported is false for items whose content the
 * app does not carry.
 */
public class LeagueTeamItem {
	String id;
	String name;
	String logoUrl;
	boolean supported;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public boolean isSupported() {
		return supported;
	}
}
