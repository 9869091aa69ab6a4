/*
 * Holds a post for sharing and reactions. Gson fills fields by their names, so renaming a field
 * changes which JSON key it reads. The setters let the app fill url, title, post id and image
 * after parsing. Reaction carries one choice with its text and the image URLs for its pressed,
 * idle and disabled looks.
 */
package com.garvonor.data.model;

import java.util.List;

/**
 * A post with its reactions. The post page gives id and reactions; the rest is set by the app.
 */
public class Article {
	String id;
	String url;
	String title;
	String postId;
	String imageUrl;
	List<Reaction> reactions;

	public String getId() {
		return id;
	}

	public String getArticleUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getPostId() {
		return postId;
	}

	public List<Reaction> getReactions() {
		return reactions;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setImageURL(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * One reaction a reader can pick, with its three images.
	 */
	public static class Reaction {
		String id;
		String text;
		String imagePressedUrl;
		String imageIdleUrl;
		String imageDisabledUrl;

		public String getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		public String getImagePressedUrl() {
			return imagePressedUrl;
		}

		public String getImageIdleUrl() {
			return imageIdleUrl;
		}

		public String getImageDisabledUrl() {
			return imageDisabledUrl;
		}
	}
}
