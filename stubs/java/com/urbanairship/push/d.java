/* Stand-in for the Urban Airship push service; holds the user's tags and logs registration updates. */
package com.urbanairship.push;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push service's shared state: the user's tags and the registration.
 */
public final class d {

	private static final String TAG = "PushService";
	private static final d INSTANCE = new d();

	private volatile Set<String> tags = Collections.emptySet();
	private int registrationUpdates;

	private d() {
	}

	/**
	 * The shared instance.
	 */
	public static d b() {
		return INSTANCE;
	}

	/**
	 * The user's tags; empty until set.
	 */
	public Set<String> k() {
		return tags;
	}

	/**
	 * Replaces the user's tags.
	 */
	public void setTags(Set<String> newTags) {
		tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
	}

	/**
	 * Updates the registration with the current tags.
	 */
	public synchronized void a(Context context) {
		registrationUpdates++;
		Log.i(TAG, "registration update " + registrationUpdates + " for " + context.getPackageName() + ", tags " + tags);
	}
}
