/*
 * Creates the one ApiClient when the app starts and hands it, the application context and a few
 * device and build values out through static getters. onCreate must run before any static method
 * here, since all of them read instance or apiClient, which stay null until then. applyLanguage
 * reads the stored language through the ApiClient and puts it on both the given context's
 * resources and the application's.
 */
package com.garvonor.app;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.garvonor.data.ApiClient;
import com.garvonor.tottenham.R;

import java.util.Locale;

/**
 * Keeps the one ApiClient of the app and the values every screen reads statically.
 */
public class Application extends android.app.Application {

	private static Application instance;
	private static ApiClient apiClient;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created before applyLanguage runs, because applyLanguage reads the language through it.
		apiClient = new ApiClient(this);
		AnalyticsTracker.init(this);
		applyLanguage(this);
	}

	/**
	 * Sets the stored language on the configuration, so the resources load its strings.
	 */
	public static void applyLanguage(Context context) {
		Locale locale = new Locale(apiClient.getLanguage());
		Locale.setDefault(locale);
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		// A context other than the application, such as an activity, can hold its own Resources,
		// so both are updated.
		if (context != instance)
			instance.getResources().updateConfiguration(config, instance.getResources().getDisplayMetrics());
	}

	public static ApiClient getApiClient() {
		return apiClient;
	}

	public static Context getContext() {
		return instance;
	}

	public static String getDevLevel() {
		return instance.getString(R.string.dev_level);
	}

	public static String getUdid() {
		return Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
