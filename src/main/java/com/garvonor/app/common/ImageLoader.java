/*
 * Keeps one loader per application context, with an AQuery built on that context for downloads.
 * loadLogo first tries the asset named by the last path segment of the URL, and falls back to
 * loadImage when that asset can't be opened.
 */
package com.garvonor.app.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows logos bundled in the assets, and loads every other image from its URL.
 */
public class ImageLoader {

	private static ImageLoader instance;
	private final Context context;
	private final AQuery aQuery;

	private ImageLoader(Context context) {
		this.context = context;
		aQuery = new AQuery(context);
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * A logo bundled in the assets under the URL's file name is shown at once; otherwise it is
	 * loaded from the URL.
	 */
	public void loadLogo(String url, ImageView view, AssetManager assets) {
		// For ".../logos/club.png" the asset looked up is "club.png"; a URL without "/" uses the
		// whole string.
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		try {
			InputStream stream = assets.open(fileName);
			view.setImageDrawable(Drawable.createFromStream(stream, fileName));
			stream.close();
		} catch (IOException e) {
			loadImage(url, view);
		}
	}

	public void loadImage(String url, ImageView view) {
		aQuery.id(view).image(url);
	}
}
