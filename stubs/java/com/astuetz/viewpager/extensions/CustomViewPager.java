/* Stand-in for the pager of the tab strip library; a ViewPager that also holds the tab images for PagerSlidingTabStrip. */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose tab strip can show an image with each title.
 */
public class CustomViewPager extends ViewPager {

	private boolean withImage;
	private boolean imageAboveText;
	private List<Drawable> drawableList = new ArrayList<Drawable>();

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Whether the tabs show the images of {@link #setDrawableList}.
	 */
	public void setWithImage(boolean withImage) {
		this.withImage = withImage;
	}

	/**
	 * Whether a tab's image sits above its title (else before it).
	 */
	public void setIsImageAboveText(boolean imageAboveText) {
		this.imageAboveText = imageAboveText;
	}

	boolean isImageAboveText() {
		return imageAboveText;
	}

	/**
	 * The tab images, one per page index.
	 */
	public void setDrawableList(List<Drawable> drawables) {
		drawableList = drawables;
	}

	/**
	 * The image of the page's tab, or null when there is none or images are off.
	 */
	Drawable getDrawable(int position) {
		return withImage && position < drawableList.size() ? drawableList.get(position) : null;
	}
}
