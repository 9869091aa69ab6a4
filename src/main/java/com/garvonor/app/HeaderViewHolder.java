/*
 * Holds the logo and name views of one league header row.
 */
package com.garvonor.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of a league header row in a match day list.
 */
class HeaderViewHolder {
    ImageView leagueLogo;
    TextView leagueName;
}
