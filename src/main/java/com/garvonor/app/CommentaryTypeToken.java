/*
 * The generic superclass carries the full list type, which lets Gson rebuild the commentary list
 * with its element type from JSON.
 */
package com.garvonor.app;

import com.garvonor.data.model.LiveMatchDetails;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of the commentary list kept in CommentaryFragment's arguments.
 */
class CommentaryTypeToken extends TypeToken<List<LiveMatchDetails.Commentary.CommentaryData>> {

	final CommentaryFragment fragment;

	CommentaryTypeToken(CommentaryFragment fragment) {
		this.fragment = fragment;
	}
}
