/*
 * Tests where the splash screen goes after start: to the main screen when a team is stored, to the
 * team list on first run, and nowhere, with the connection error toast, when the server is down.
 * start() launches the splash screen, waits, and returns the activity it started, or null if none.
 */
package com.garvonor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvonor.tottenham.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void serve() throws Exception {
		Harness.startServer();
	}

	@After
	public void stop() {
		Harness.end();
	}

	private Intent start() {
		SplashActivity splash = Harness.launch(SplashActivity.class, null).get();
		// Either outcome ends the wait: finishing means a next screen was chosen, and a toast
		// means the error path.
		Harness.waitFor(() -> splash.isFinishing() || ShadowToast.getLatestToast() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void teamChosenOpensMatchesWithServedDays() throws Exception {
		Harness.useTeam("101");
		Intent next = start();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Harness.launch(MainActivity.class, next).get();
		assertTrue(Harness.waitFor(() -> Harness.texts(main.findViewById(R.id.content)).contains("Dunmore\n2 - 1\nMarlow\n67")));
		String shown = Harness.texts(main.findViewById(R.id.content));
		assertTrue(shown, shown.contains("Premier Division") && shown.contains("HT"));
		assertTrue(ScreenHelper.getInstance(main).isMatchNotificationsEnabled());
	}

	@Test
	public void firstRunOpensTeamChoice() {
		assertEquals(ChooseTeamActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void serverDownWithoutLeaguesStaysWithToast() {
		Harness.stopServer();
		assertNull(start());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
	}
}
