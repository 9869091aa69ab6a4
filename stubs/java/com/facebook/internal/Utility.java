/* Stand-in for the Facebook sign-in service's utilities; expires the sign-in site's web cookies. */
package com.facebook.internal;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

/**
 * Helpers of the sign-in service.
 */
public final class Utility {

	private static final String TAG = "Utility";
	/**
	 * Only this one address is cleared in this stub, while the SDK clears the bare and
	 * dot-prefixed site domains.
	 */
	private static final String SITE = "https://www.facebook.com";
	private static final String EXPIRED = "=;expires=Thu, 01 Jan 1970 00:00:00 GMT";

	private Utility() {
	}

	/**
	 * Expires every web cookie the app holds for the sign-in site.
	 */
	public static void clearFacebookCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(SITE);
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String name = cookie.split("=", 2)[0].trim();
				if (name.length() > 0) {
					cookieManager.setCookie(SITE, name + EXPIRED);
				}
			}
		}
		Log.i(TAG, "sign-in cookies cleared");
	}
}
