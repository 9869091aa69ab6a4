/*
 * Filled by LineupFragment.initViews when LineupAdapter creates a row and stored in the row's tag,
 * so rebinding a reused row needs no view lookups.
 */
package com.garvonor.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a lineup row: a home and an away player, each with two substitution markers.
 */
class LineupViewHolder {
	TextView homeNumber;
	TextView homeName;
	TextView awayNumber;
	TextView awayName;
	TextView homeSubMinute;
	TextView awaySubMinute;
	ImageView homeSubImg;
	ImageView awaySubImg;
	TextView homeSubAgainMinute;
	TextView awaySubAgainMinute;
	ImageView homeSubAgainImg;
	ImageView awaySubAgainImg;
}
