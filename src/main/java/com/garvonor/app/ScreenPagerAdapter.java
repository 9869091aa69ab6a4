/*
 * Base for the app's state-saving pagers; it swallows an IllegalStateException from
 * super.finishUpdate while the pages are emptied during the screen's own removal.
 */
package com.garvonor.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Pages kept in the activity's fragment manager. When their screen is removed, its pager is
 * emptied inside the manager's own transaction, where executing the pages' removal at once is
 * refused; that removal stays queued and the manager runs it right after.
 */
abstract class ScreenPagerAdapter extends FragmentStatePagerAdapter {

	ScreenPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		try {
			// Any IllegalStateException is dropped here, not only the recursive-entry one.
			super.finishUpdate(container);
		} catch (IllegalStateException e) {
			// "Recursive entry to executePendingTransactions": the queued removal runs next.
		}
	}
}
