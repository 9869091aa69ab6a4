/*
 * A generic type token that lets Gson read the stored table ids back from JSON as an int array.
 */
package com.garvonor.app;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the stored table ids.
 */
class IntArrayTypeToken extends TypeToken<int[]> {

	final TablesFragment fragment;

	IntArrayTypeToken(TablesFragment fragment) {
		this.fragment = fragment;
	}
}
