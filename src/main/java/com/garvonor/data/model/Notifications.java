/*
 * Holds a feed of notifications as package-private fields read through getters only, with no
 * setters or logic. The list stays null until something fills the field.
 */
package com.garvonor.data.model;

import java.util.List;

/**
 * The news feed: each notification points at a post.
 */
public class Notifications {
	List<Notification> notifications;

	public List<Notification> getNotifications() {
		return notifications;
	}

	/**
	 * createdAt is in unix seconds.
	 */
	public static class Notification {
		String msg;
		String imgUrl;
		/**
		 * Kept as a string of seconds, not a number, like the strings that timeAgo takes in the
		 * tests.
		 */
		String createdAt;
		String postId;
		String url;

		public String getMsg() {
			return msg;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public String getPostId() {
			return postId;
		}

		public String getUrl() {
			return url;
		}
	}
}
