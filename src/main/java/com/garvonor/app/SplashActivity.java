/*
 * Starts the refresh from onCreate, handing this activity to SplashRefreshTask on the shared pool
 * through TaskRunner. runSetup, proceed and leaguesLoaded are package-visible, so that task can
 * reach them. proceed picks the next screen from the API client's team.
 */
package com.garvonor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.ApiClient;
import com.garvonor.tottenham.R;

/**
 * The launcher: refreshes the leagues, then opens the main screen, or the team choice while no
 * team is chosen.
 */
public class SplashActivity extends Activity {

	ApiClient apiClient;
	ScreenHelper prefs;
	boolean leaguesLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		apiClient = Application.getApiClient();
		prefs = ScreenHelper.getInstance(this);
		TaskRunner.execute(new SplashRefreshTask(this));
	}

	/**
	 * First-run defaults: both kinds of notification on.
	 */
	void runSetup() {
		prefs.setMatchNotificationsEnabled(true);
		prefs.setPostNotificationsEnabled(true);
		prefs.setSetupDone(true);
		// save() is needed because the setters only stage their values.
		prefs.save();
	}

	void proceed() {
		Class<?> next = apiClient.getTeam() == null ? ChooseTeamActivity.class : MainActivity.class;
		startActivity(new Intent(this, next));
		// finish() takes the splash off the back stack, so back from the next screen does not
		// return here.
		finish();
	}
}
