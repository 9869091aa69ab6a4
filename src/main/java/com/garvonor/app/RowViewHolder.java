/*
 * Caches the four text views of a match row for view recycling.
 */
package com.garvonor.app;

import android.widget.TextView;

/**
 * Views of a match row in a match day list.
 */
class RowViewHolder {
    TextView score;
    TextView awayName;
    TextView timeText;
    TextView homeName;
}
