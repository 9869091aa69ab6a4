/*
 * Runs the app end to end as a single Robolectric test. launch() starts the stub server and builds
 * the first activity, then hands each activity to follow(). follow() waits for it, prints it
 * through show() and returns the activity it started, or null, which ends the loop. The finally
 * block stops the server even when a step throws.
 */
package com.garvonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garvonor.tottenham.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: serves stubs/data, launches SplashActivity under Robolectric, follows it
 * to the screens it opens (choosing the first team on a first run) and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Harness.startServer();
		try {
			Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
			while (activity != null)
				activity = follow(activity);
		} finally {
			Harness.stopServer();
		}
	}

	private Activity follow(Activity activity) throws ClassNotFoundException {
		// the splash until it moves on; other screens until their list has loaded
		Harness.waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null
				|| !(activity instanceof SplashActivity) && Harness.texts(activity.findViewById(android.R.id.content)).split("\n").length > 3);
		Harness.settle();
		show(activity);
		if (activity instanceof ChooseTeamActivity) {
			ListView list = (ListView) activity.findViewById(R.id.list);
			System.out.println("-- tapping the first team");
			// This tap is what starts the next activity, so it must come before
			// getNextStartedActivity below.
			list.performItemClick(list.getChildAt(0), 0, 0);
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null)
			return null;
		// The class is rebuilt from the intent's component name and set up with that same intent,
		// so the next screen gets its extras.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(Harness.texts(activity.getWindow().getDecorView()));
		if (ShadowToast.getLatestToast() != null)
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
	}
}
