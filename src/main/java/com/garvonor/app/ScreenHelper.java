/*
 * Serves as the app's single store for settings and small saved state, and also reports the screen
 * size in pixels. One instance is kept per application context. Reads go straight to
 * SharedPreferences, but every setter only stages its value in one editor shared by all setters.
 * Nothing written is seen by the getters or kept across restarts until save() is called.
 */
package com.garvonor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.garvonor.app.common.BoundedMap;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The app's one settings store, over one SharedPreferences. Setters write to a pending editor;
 * save() commits them.
 */
public class ScreenHelper {

	private static final String PREFS = "screen_helper";
	/**
	 * Replaced when a caller passes a different application context, so this object always reads
	 * the resources of the context it was given.
	 */
	private static ScreenHelper instance;
	private final Context context;
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private ScreenHelper(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// One editor is kept for the object's life; save() commits it, and later setters keep
		// staging on the same editor.
		editor = prefs.edit();
	}

	public static ScreenHelper getInstance(Context context) {
		// Comparing application contexts makes repeat calls from any activity of the same process
		// return the same object.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ScreenHelper(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The reaction chosen for each article id, kept as JSON; at most 100 articles are remembered.
	 */
	public BoundedMap<String, Integer> getSavedReactions() {
		// 16 is only the starting capacity. The limit of 100 makes BoundedMap drop its eldest
		// entry, so putAll of 120 stored entries keeps the last 100 in the order Gson's map yields
		// them.
		BoundedMap<String, Integer> reactions = new BoundedMap<String, Integer>(16, 100);
		String json = prefs.getString("reaction_counts", null);
		if (json != null) {
			Map<String, Integer> stored = new Gson().fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
			reactions.putAll(stored);
		}
		return reactions;
	}

	public void setSavedReactions(BoundedMap<String, Integer> reactions) {
		editor.putString("reaction_counts", new Gson().toJson(reactions));
	}

	public String getPushedIds() {
		return prefs.getString("pushed_ids", "");
	}

	public void setPushedIds(String json) {
		editor.putString("pushed_ids", json);
	}

	public int getNotificationId() {
		return prefs.getInt("notification_id", 0);
	}

	public void setNotificationId(int id) {
		editor.putInt("notification_id", id);
	}

	public boolean isMatchNotificationsEnabled() {
		return prefs.getBoolean("match_notifications", false);
	}

	public void setMatchNotificationsEnabled(boolean enabled) {
		editor.putBoolean("match_notifications", enabled);
	}

	public boolean isPostNotificationsEnabled() {
		return prefs.getBoolean("post_notifications", false);
	}

	public void setPostNotificationsEnabled(boolean enabled) {
		editor.putBoolean("post_notifications", enabled);
	}

	public String getTableIdsJson() {
		return prefs.getString("table_ids", null);
	}

	public void setTableIdsJson(String json) {
		editor.putString("table_ids", json);
	}

	public void setLastLeaguesUpdate(long time) {
		editor.putLong("last_leagues_update", time);
	}

	public boolean isSetupDone() {
		return prefs.getBoolean("setup_done", false);
	}

	public void setSetupDone(boolean done) {
		editor.putBoolean("setup_done", done);
	}

	/**
	 * The server's base address, ending with "/": the stored one, else R.string.server_url.
	 */
	public String getServerUrl() {
		return prefs.getString("server_url", context.getString(R.string.server_url));
	}

	public void setServerUrl(String url) {
		editor.putString("server_url", url);
	}

	public void save() {
		// commit() writes synchronously on the calling thread and returns whether it succeeded;
		// that result is ignored here.
		editor.commit();
	}
}
