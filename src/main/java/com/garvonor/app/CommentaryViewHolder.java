/*
 * Holds the minute and description text views of one commentary row.
 */
package com.garvonor.app;

import android.widget.TextView;

/**
 * Views of a commentary row.
 */
class CommentaryViewHolder {
	TextView minute;
	TextView desc;
}
