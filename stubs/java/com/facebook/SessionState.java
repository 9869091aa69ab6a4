/* Stand-in for the Facebook sign-in service's session states. */
package com.facebook;

/**
 * The state of a sign-in session.
 */
public enum SessionState {
	/**
	 * Only two states here; the SDK's enum has more.
	 */
	OPENED,
	CLOSED
}
