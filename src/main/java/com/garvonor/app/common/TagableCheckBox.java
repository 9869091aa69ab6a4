/*
 * Keeps one object beside the checked state, so a listener given the box can find its item; the
 * two-argument constructor lets layouts inflate it.
 */
package com.garvonor.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox that carries the item it stands for.
 */
public class TagableCheckBox extends CheckBox {

	private Object tagChecked;

	public TagableCheckBox(Context context) {
		super(context);
	}

	public TagableCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Object getTagChecked() {
		return tagChecked;
	}

	public void setTagChecked(Object tagChecked) {
		this.tagChecked = tagChecked;
	}
}
