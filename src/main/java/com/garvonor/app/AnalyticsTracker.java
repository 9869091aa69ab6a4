/*
 * Reports screen views and events to Flurry and Google Analytics, and at the prod level also sends
 * them as text through RemoteLogger. init must run before any track call, because it is the only
 * place that sets the shared static tracker; getInstance only creates the singleton lazily. Every
 * track method catches any Throwable and hands it to ErrorLogger, so no exception reaches the
 * caller. Flurry receives its parameters as string maps built by createValueMap or createParams.
 */
package com.garvonor.app;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.garvonor.app.common.ErrorLogger;
import com.garvonor.tottenham.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.remote.logging.RemoteLogger;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

	private static final String TAG = AnalyticsTracker.class.getName();
	private static AnalyticsTracker instance = null;
	private static Tracker tracker;

	private AnalyticsTracker() {
		// Flurry logging is on only when the dev level is dev or qa.
		FlurryAgent.setLogEnabled(Application.getDevLevel().equals("dev") || Application.getDevLevel().equals("qa"));
	}

	/**
	 * Uses the debug key for the dev and qa levels and the production key for every other level.
	 */
	private static String getFlurryKey(Context context) {
		return (Application.getDevLevel().equals("dev") || Application.getDevLevel().equals("qa") ?
				context.getResources().getString(R.string.flurry_debug_key) :
				context.getResources().getString(R.string.flurry_prod_key));
	}
	public static void init(Context context){
		instance = new AnalyticsTracker();
		// The tracker choice reads the dev_level string resource directly, while the other methods
		// ask Application.getDevLevel(). Only the exact value prod selects the first property id.
		String dev_level = context.getResources().getString(R.string.dev_level);
		if(dev_level.equals("prod")){
			tracker = GoogleAnalytics.getInstance(context).getTracker("UA-41854263-16");
		}else{
			tracker = GoogleAnalytics.getInstance(context).getTracker("UA-41854263-7");
		}
	}
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void trackScreen(String screenName) {
		try {
			FlurryAgent.logEvent("ScreenViewed", createValueMap(screenName));			
			// "&cd" is the screen name field
			tracker.set("&cd", screenName);	
			tracker.send(MapBuilder
				    .createAppView().build());
			
			if (Application.getDevLevel().equals("prod"))
				RemoteLogger.log("track screen: " + screenName);
		} catch (Throwable e) {
			ErrorLogger.logError(TAG, "error reporting: ", e);
		}
	}

	public void trackEvent(Context context, String category, String action) {
		try {
			FlurryAgent.onStartSession(context, getFlurryKey(context));
			FlurryAgent.logEvent(category, createValueMap(action));
			tracker.send(MapBuilder.createEvent(category, action, null, null).build());
			if (Application.getDevLevel().equals("prod"))
				RemoteLogger.log(category + ": " + action);
		} catch (Throwable e) {
			ErrorLogger.logError(TAG, "error reporting: ", e);
		}
	}

	public void trackEventWithValue(Context context, String category, String action, String value) {
		try {
			FlurryAgent.onStartSession(context, getFlurryKey(context));
			// Two arguments make a one-entry map from action to value, e.g. action share with
			// value 3 gives {share=3}.
			FlurryAgent.logEvent(category, createParams(action, value));
			
			tracker.send(MapBuilder.createEvent(category, action, value, null).build());
			if (Application.getDevLevel().equals("prod"))
				RemoteLogger.log(category + ": " + action + ", value: " + value);
		} catch (Throwable e) {
			ErrorLogger.logError(TAG, "error reporting: ", e);
		}
	}

	public void trackAsync(boolean isAdjustLaunch, boolean isAdjust, String category, String action, String value, TrackingCallback callback){
		// The array puts isAdjust before isAdjustLaunch, the reverse of the parameter order, then
		// category, action and value; TrackingTask receives the values in this order.
		String[] params = {Boolean.toString(isAdjust), Boolean.toString(isAdjustLaunch), category, action, value};
		new TrackingTask(this, callback).execute(params);
	}

	public static Map<String, String> createValueMap(String value) {
		Map<String, String> params = new HashMap<String, String>(1);

		params.put("value", value);

		return params;
	}

	public static Map<String, String> createParams(String... pairs ) {
		// A single argument becomes a value map, and any other count is read as key, value pairs.
		// Zero arguments give an empty map. With an odd count the last key has no partner and is
		// dropped, e.g. (a, 1, b) gives {a=1} with an initial capacity of (3 + 1) / 2 = 2.
		if(pairs.length != 1) {
			Map<String, String> params = new HashMap<String, String>((pairs.length + 1) / 2);
			for (int i = 0; i < pairs.length - 1; i += 2) {
				params.put(pairs[i], pairs[i + 1]);

			}
			return params;

		} else {
			return AnalyticsTracker.createValueMap(pairs[0]);
		}
	}

}
