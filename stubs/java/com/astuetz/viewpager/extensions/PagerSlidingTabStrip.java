/* Stand-in for the tab strip library's PagerSlidingTabStrip; a scrolling row of tabs, one per page of a ViewPager. */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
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
 * selected tab is underlined by the indicator and dividers separate the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener(this);
	private final AdapterObserver adapterObserver = new AdapterObserver(this);
	private final Paint paint = new Paint();

	private ViewPager pager;
	private PagerAdapter adapter;
	private ViewPager.OnPageChangeListener delegatePageListener;

	private int currentPosition;
	private float currentPositionOffset;

	private int tabWidthPx;
	private int textSizeSp = 14;
	private int textColor = 0xff666666;
	private int tabPadding;
	private int dividerPadding;
	private int indicatorColor = 0xff666666;
	private final int indicatorHeight;
	private final int dividerWidth;
	private boolean smoothOnTabPress;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = Math.max(1, (int) (3 * density));
		dividerWidth = Math.max(1, (int) density);
	}

	/**
	 * Shows a tab for each page of the pager and follows its page changes.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (pager != viewPager) {
			if (pager != null) {
				pager.removeOnPageChangeListener(pageListener);
			}
			pager = viewPager;
			if (pager != null) {
				pager.addOnPageChangeListener(pageListener);
			}
		}
		PagerAdapter newAdapter = pager == null ? null : pager.getAdapter();
		if (adapter != newAdapter) {
			if (adapter != null) {
				adapter.unregisterDataSetObserver(adapterObserver);
			}
			adapter = newAdapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(adapterObserver);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The listener told of the pager's page changes.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	/**
	 * Rebuilds the tabs from the adapter's page titles.
	 */
	void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new TabClickListener(this, i));
			setTabImage(tab, i);
			tabsContainer.addView(tab);
		}
		currentPosition = pager == null ? 0 : Math.min(pager.getCurrentItem(), Math.max(0, count - 1));
		currentPositionOffset = 0;
		updateTabStyles();
	}

	private void setTabImage(TextView tab, int position) {
		if (!(pager instanceof CustomViewPager)) {
			return;
		}
		CustomViewPager customPager = (CustomViewPager) pager;
		Drawable drawable = customPager.isWithImage() ? customPager.getDrawable(position) : null;
		if (drawable == null) {
			return;
		}
		if (customPager.isImageAboveText()) {
			tab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		} else {
			tab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setLayoutParams(tabWidthPx > 0
					? new LinearLayout.LayoutParams(tabWidthPx, ViewGroup.LayoutParams.MATCH_PARENT)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
	void onTabClicked(int position) {
		if (pager != null) {
			pager.setCurrentItem(position, smoothOnTabPress);
		}
	}

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (position < tabsContainer.getChildCount()) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}
		if (delegatePageListener != null) {
			delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	void onPageSelected(int position) {
		if (position < tabsContainer.getChildCount()) {
			currentPosition = position;
			currentPositionOffset = 0;
			for (int i = 0; i < tabsContainer.getChildCount(); i++) {
				tabsContainer.getChildAt(i).setSelected(i == position);
			}
			scrollToTab(position);
			invalidate();
		}
		if (delegatePageListener != null) {
			delegatePageListener.onPageSelected(position);
		}
	}

	void onPageScrollStateChanged(int state) {
		if (delegatePageListener != null) {
			delegatePageListener.onPageScrollStateChanged(state);
		}
	}

	private void scrollToTab(int position) {
		View tab = tabsContainer.getChildAt(position);
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();

		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (currentPositionOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);

		paint.setColor(textColor);
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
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

	/** Selects a tab's page when the tab is tapped. */
	static class TabClickListener implements View.OnClickListener {

		final PagerSlidingTabStrip owner;
		final int position;

		TabClickListener(PagerSlidingTabStrip owner, int position) {
			this.owner = owner;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			owner.onTabClicked(position);
		}
	}

	/** Passes the pager's page changes to the strip. */
	static class PageListener implements ViewPager.OnPageChangeListener {

		final PagerSlidingTabStrip owner;

		PageListener(PagerSlidingTabStrip owner) {
			this.owner = owner;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			owner.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			owner.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			owner.onPageScrollStateChanged(state);
		}
	}

	/** Rebuilds the tabs when the adapter's data change. */
	static class AdapterObserver extends DataSetObserver {

		final PagerSlidingTabStrip owner;

		AdapterObserver(PagerSlidingTabStrip owner) {
			this.owner = owner;
		}

		@Override
		public void onChanged() {
			owner.notifyDataSetChanged();
		}
	}
}
