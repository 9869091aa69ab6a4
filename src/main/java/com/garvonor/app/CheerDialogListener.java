/*
 * Callback through which a reactions bubble reports whether it is open.
 */
package com.garvonor.app;

/**
 * Host of the reactions bubble: told when the bubble opens and closes.
 */
public interface CheerDialogListener {
	void setCheerVisible(boolean visible);
}
