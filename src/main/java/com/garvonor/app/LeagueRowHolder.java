/*
 * Holds the text views and the jersey image of one league table row.
 */
package com.garvonor.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a team row in a league table.
 */
class LeagueRowHolder {
	TextView club;
	TextView gamesPlayed;
	TextView goalDiff;
	TextView points;
	TextView rank;
	ImageView jersey;
}
