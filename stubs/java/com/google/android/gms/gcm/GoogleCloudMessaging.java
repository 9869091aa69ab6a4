/* Stand-in for the Google Cloud Messaging client; tells the type of a received push intent. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Reads push intents.
 */
public class GoogleCloudMessaging {

	private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

	private GoogleCloudMessaging() {
	}

	/**
	 * The shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * The intent's "message_type" extra, or "gcm" (a plain message) when it has none.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? "gcm" : type;
	}
}
