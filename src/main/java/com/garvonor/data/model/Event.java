/*
 * A match event as Gson parses it: fields missing from the JSON are left null, and minute is left
 * at 0.
 */
package com.garvonor.data.model;

/**
 * A match event: event is e.g. "goal", "yellow_card", "red_card" or "sub" (with playerIn and
 * playerOut), orientation "home" or "away".
 */
public class Event {
	String extObjType;
	String event;
	String orientation;
	String player;
	String playerIn;
	String playerOut;
	int minute;

	public String getExtObjType() {
		return extObjType;
	}

	public String getEvent() {
		return event;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getPlayer() {
		return player;
	}

	public String getPlayerIn() {
		return playerIn;
	}

	public String getPlayerOut() {
		return playerOut;
	}

	public int getMinute() {
		return minute;
	}
}
