/*
 * Process-wide singleton, created on the first getInstance call; the context argument is not kept.
 * applyFonts recurses through ViewGroups and, at each TextView leaf, replaces the font family
 * while keeping the current style.
 */
package com.garvonor.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every text of a view tree the app's typeface. The fonts are the machine's font families.
 */
public class FontManager {

	private static FontManager instance;

	public static FontManager getInstance(Context context) {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	/**
	 * "condensed" gives the condensed family; any other name the regular one.
	 */
	public Typeface getTypeface(String name) {
		// Only the exact, case-sensitive "condensed" picks the condensed family; a null name
		// throws NullPointerException.
		return Typeface.create(name.equals("condensed") ? "sans-serif-condensed" : "sans-serif", Typeface.NORMAL);
	}

	/**
	 * Walks the tree and sets the regular typeface on each TextView, keeping its style.
	 */
	public void applyFonts(View view) {
		// A ViewGroup is only recursed into and never restyled itself.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFonts(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// A null typeface counts as NORMAL, so bold text stays bold and plain text stays plain
			// after the swap.
			int style = textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle();
			textView.setTypeface(getTypeface("regular"), style);
		}
	}
}
