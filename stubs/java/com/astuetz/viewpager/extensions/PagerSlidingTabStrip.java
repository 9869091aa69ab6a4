/* Stand-in for the tab strip library's PagerSlidingTabStrip; a scrolling row of tabs, one per page of a ViewPager. */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs titled by the pager adapter's page titles. A tap on a tab selects its page; the
 * selected tab is underlined by the indicator, and dividers separate the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition;
	private int tabWidthPx;
	private int textSizeSp = 14;
	private int textColor = 0xff666666;
	private int tabPadding;
	private int dividerPadding;
	private int indicatorColor = 0xff666666;
	private boolean smoothOnTabPress;
	private boolean scrollPending;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows a tab for each page of the pager, from its adapter's titles, and follows its page changes.
	 */
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
		tabsContainer.removeAllViews();
		// In this stub a pager without an adapter gives an empty strip, whereas the library's
		// PagerSlidingTabStrip throws an IllegalStateException.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(this);
			Drawable image = pager instanceof CustomViewPager ? ((CustomViewPager) pager).getDrawable(i) : null;
			if (image != null && ((CustomViewPager) pager).isImageAboveText())
				tab.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
			else if (image != null)
				tab.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
			tabsContainer.addView(tab);
		}
		currentPosition = Math.min(pager.getCurrentItem(), Math.max(0, count - 1));
		scrollPending = true;
		updateTabStyles();
	}

	/**
	 * The listener told of the pager's page changes.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setLayoutParams(new LinearLayout.LayoutParams(tabWidthPx > 0 ? tabWidthPx : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
			tab.setTextColor(textColor);
			tab.setSelected(i == currentPosition);
		}
		invalidate();
	}

	/**
	 * Selects the page of a tapped tab.
	 */
	@Override
	public void onClick(View tab) {
		pager.setCurrentItem(tabsContainer.indexOfChild(tab), smoothOnTabPress);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// This stub only passes the callback on, whereas the library also moves the indicator and
		// scrolls the strip as the page is dragged.
		if (delegatePageListener != null)
			delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if (position < tabsContainer.getChildCount()) {
			currentPosition = position;
			updateTabStyles();
			View tab = tabsContainer.getChildAt(position);
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		if (delegatePageListener != null)
			delegatePageListener.onPageSelected(position);
	}

	/**
	 * Once the tabs of setViewPager are laid out, brings the selected one into view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollPending && tabsContainer.getChildCount() > 0) {
			scrollPending = false;
			View tab = tabsContainer.getChildAt(currentPosition);
			scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (delegatePageListener != null)
			delegatePageListener.onPageScrollStateChanged(state);
	}

	/**
	 * Underlines the selected tab in the indicator colour and draws a divider after each other tab.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0)
			return;
		int height = getHeight();
		float density = getResources().getDisplayMetrics().density;
		View current = tabsContainer.getChildAt(currentPosition);
		paint.setColor(indicatorColor);
		canvas.drawRect(current.getLeft(), height - 3 * density, current.getRight(), height, paint);
		paint.setColor(textColor);
		for (int i = 0; i < count - 1; i++) {
			int right = tabsContainer.getChildAt(i).getRight();
			canvas.drawRect(right, dividerPadding, right + density, height - dividerPadding, paint);
		}
	}

	/** The width of each tab in pixels. */
	public void setTabWidthInPx(int widthPx) {
		tabWidthPx = widthPx;
		updateTabStyles();
	}

	/** The tabs' text size in sp. */
	public void setTextSize(int sizeSp) {
		textSizeSp = sizeSp;
		updateTabStyles();
	}

	/** The left and right padding of each tab in pixels. */
	public void setTabPaddingLeftRight(int paddingPx) {
		tabPadding = paddingPx;
		updateTabStyles();
	}

	/** The top and bottom gap of the dividers between tabs in pixels. */
	public void setDividerPadding(int paddingPx) {
		dividerPadding = paddingPx;
		invalidate();
	}

	/** The colour (a resource) of the line under the selected tab. */
	public void setIndicatorColorResource(int colorResId) {
		indicatorColor = ContextCompat.getColor(getContext(), colorResId);
		invalidate();
	}

	/** The tabs' text colour. */
	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	/** Whether a tapped tab's page is scrolled to smoothly. */
	public void setShoudSmoothAnimteWhenTabPressed(boolean smooth) {
		smoothOnTabPress = smooth;
	}
}
