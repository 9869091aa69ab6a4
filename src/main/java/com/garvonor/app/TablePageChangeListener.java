/*
 * Updates TablesFragment on each page selection. It stores the index in the fragment and sets each
 * edge shadow from fragment.tableCount; scroll events are ignored.
 */
package com.garvonor.app;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the selected tab in fragment.savedIndex, and shows a shadow on a side only while more
 * tabs lie that way.
 */
class TablePageChangeListener implements ViewPager.OnPageChangeListener {

	final TablesFragment fragment;

	TablePageChangeListener(TablesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.savedIndex = position;
		fragment.shadowLeft.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		// With 3 tables, position 1 shows both shadows and position 2 shows only the left one.
		fragment.shadowRight.setVisibility(position < fragment.tableCount - 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
