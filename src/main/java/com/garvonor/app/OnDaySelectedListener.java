/*
 * NextMatchDayClickListener calls this with the page after the current one.
 */
package com.garvonor.app;

/**
 * Host of the match-day pages: moves the pager to a page.
 */
public interface OnDaySelectedListener {
	void onDaySelected(int position);
}
