/*
 * Replaces the activity's content container with a new PostsFragment, built from the given
 * arguments and tagged posts. It calls onPostsShown only when the activity reports state 1. commit
 * schedules the replacement rather than running it at once.
 */
package com.garvonor.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvonor.tottenham.R;

class PostsFragmentRunnable implements Runnable {
	final MainActivity activity;
	private final Bundle args;

	PostsFragmentRunnable(final MainActivity activity, final Bundle args) {
		this.activity = activity;
		this.args = args;
	}

	@Override
	public void run()
	{
		final Fragment newContent = PostsFragment.newInstance(args);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, newContent, "posts").commit();

		if (activity.getCurrentState() == 1)
		{
			activity.onPostsShown();
		}
	}
}
