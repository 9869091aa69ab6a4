/*
 * Gson target for the account answer; the user's name and image come from the nested user object.
 */
package com.garvonor.data.model;

/**
 * The signed-in user.
 */
public class Account {
	User user;

	public User getUser() {
		return user;
	}

	public static class User {
		String name;
		String image;

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}
	}
}
