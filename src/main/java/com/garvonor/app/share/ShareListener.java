/*
 * Callback for sharing an article, together with a reaction text, to a chosen target.
 */
package com.garvonor.app.share;

import com.garvonor.data.model.Article;

/**
 * Shares an article with a reaction: target 0 is the default share, 1 Twitter, 2 Facebook.
 */
public interface ShareListener {
	void share(Article article, int target, String reactionText);
}
