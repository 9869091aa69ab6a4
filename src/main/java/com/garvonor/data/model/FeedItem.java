/*
 * Wraps an article as one item of the feed.
 */
package com.garvonor.data.model;

/**
 * An article as an item of the feed; its id is the article's.
 */
public class FeedItem {
	Article article;

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	/**
	 * Needs article to be set; with none this throws NullPointerException.
	 */
	public String getId() {
		return article.getId();
	}
}
