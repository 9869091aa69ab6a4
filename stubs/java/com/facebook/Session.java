/* Stand-in for the Facebook sign-in service's session; keeps a generated token in the app's SharedPreferences. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * A sign-in session. Its token is cached in the app's SharedPreferences, so a later
 * {@link #openActiveSession} opens without login UI.
 */
public class Session {

	/** Told of a session's state when it opens. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String TAG = "Session";
	private static final String PREFS = "com.facebook.session";
	private static final String KEY_TOKEN = "token";

	private static volatile Session activeSession;

	private final Context context;
	private volatile String accessToken;
	private volatile SessionState state;

	private Session(Context context, String accessToken) {
		this.context = context;
		this.accessToken = accessToken;
		this.state = SessionState.OPENED;
	}

	/**
	 * Opens the active session from the cached token, or, with allowLoginUI, from a new token
	 * when none is cached; calls back OPENED and returns it. Without a cached token and without
	 * login UI returns null and does not call back.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			if (!allowLoginUI) {
				return null;
			}
			// In this stub a random token is saved in place of a sign-in. The Facebook SDK instead
			// shows its login UI and calls back only after the user signs in.
			token = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_TOKEN, token).commit();
			Log.i(TAG, "signed in with a new token");
		}
		Session session = new Session(activity.getApplicationContext(), token);
		activeSession = session;
		if (callback != null) {
			callback.call(session, SessionState.OPENED, null);
		}
		return session;
	}

	/**
	 * The session last opened, or null when none was.
	 */
	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Closes the session and forgets the cached token.
	 */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).commit();
		Log.i(TAG, "session closed, token cleared");
	}

	/**
	 * Whether the session is open.
	 */
	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/**
	 * The session's token; null once cleared.
	 */
	public String getAccessToken() {
		return accessToken;
	}
}
