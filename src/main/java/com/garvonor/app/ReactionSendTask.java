/*
 * Posts one reaction through the API client on a background thread, using the article id captured
 * in the constructor. A failed send is only logged, and nothing is reported back to the fragment.
 */
package com.garvonor.app;

import android.os.AsyncTask;

import com.garvonor.app.common.ErrorLogger;

/**
 * Sends the user's vote, params[0] being the reaction id, for the fragment's article. The article
 * id is taken when the task is made, as the fragment may be gone by the time the task runs.
 */
class ReactionSendTask extends AsyncTask<String, Void, Void> {

	private static final String TAG = ReactionSendTask.class.getName();
	private final String articleId;

	ReactionSendTask(ReactionsFragment fragment) {
		// fragment.article must be set when the task is made, or this throws.
		articleId = fragment.article.getId();
	}

	@Override
	protected Void doInBackground(String... params) {
		String reactionId = params[0];
		// A counts-only load leaves an empty id behind; there is no vote to send then.
		if (reactionId == null || reactionId.length() == 0)
			return null;
		try {
			Application.getApiClient().sendReaction(articleId, reactionId);
		} catch (Exception e) {
			ErrorLogger.logError(TAG, "could not send reaction " + reactionId + " of article " + articleId, e);
		}
		return null;
	}
}
