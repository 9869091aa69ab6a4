/*
 * Grows the child's hit rectangle outward by the given pixel margins and installs the result as
 * the parent's touch delegate.
 */
package com.garvonor.app;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens the child's touch area by the four extras, in pixels, through a TouchDelegate on its
 * parent. Posted, so it runs once the child has been laid out.
 */
class TouchDelegateRunnable implements Runnable {

	private final View child;
	private final int extraTop;
	private final int extraBottom;
	private final int extraLeft;
	private final int extraRight;
	private final View parent;

	TouchDelegateRunnable(View child, int extraTop, int extraBottom, int extraLeft, int extraRight, View parent) {
		this.child = child;
		this.extraTop = extraTop;
		this.extraBottom = extraBottom;
		this.extraLeft = extraLeft;
		this.extraRight = extraRight;
		this.parent = parent;
	}

	@Override
	public void run() {
		Rect hitRect = new Rect();
		child.getHitRect(hitRect);
		hitRect.top -= extraTop;
		hitRect.bottom += extraBottom;
		hitRect.left -= extraLeft;
		hitRect.right += extraRight;
		// A view holds a single TouchDelegate, so this replaces any earlier one on the parent. For
		// example, a 40×40 hit rect at (100,100) with 10 on every side becomes 60×60 from (90,90).
		parent.setTouchDelegate(new TouchDelegate(hitRect, child));
	}
}
