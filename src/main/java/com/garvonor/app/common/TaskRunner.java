/*
 * executeOnExecutor with THREAD_POOL_EXECUTOR replaces AsyncTask's default serial executor; params
 * reach doInBackground as given.
 */
package com.garvonor.app.common;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so they don't wait behind each other.
 */
public class TaskRunner {

	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
