/*
 * Robolectric tests of the settings screen, reached as menu item 4 after a fresh start against the
 * local test server. They cover the two notification switches, the language and team choices,
 * connecting and signing out, and the version label. Before each test, up() clears the static
 * sign-in session, starts the server and the main screen, and opens settings. The helpers below
 * then tap views, work the latest alert dialog and follow the next started activity. They settle
 * after every click so that the queued work has run before the assertions.
 */
package com.garvonor.app;

import static com.garvonor.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.garvonor.data.ApiClient;
import com.garvonor.tottenham.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	MainActivity a;
	ApiClient api;

	/**
	 * Sets a static field to null through reflection, even when the field is private. Giving the
	 * name of a non-static field would make set throw, because no instance is passed.
	 */
	static void reset(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	// Each test as a fresh process: no sign-in session kept from another test.
	@Before
	public void up() throws Exception {
		// This comes first, before startMain, so that the screen launched below already sees the
		// cleared session.
		reset(Session.class, "activeSession");
		startServer();
		a = startMain();
		api = Application.getApiClient();
		// Every test begins on settings, so the ids that v() looks up belong to that screen.
		menu(a, 4);
	}

	@After
	public void down() {
		end();
	}

	View v(int id) {
		return a.findViewById(id);
	}

	/**
	 * Clicks a view of the current screen and then settles, so any dialog, toast or started
	 * activity the click causes is in place for the next check.
	 */
	void tap(int id) {
		v(id).performClick();
		settle();
	}

	/**
	 * True when the texts gathered by texts() from the content view contain s. The tests pass a
	 * label and its button text, so both must appear together.
	 */
	boolean shows(String s) {
		return texts(v(R.id.content)).contains(s);
	}

	boolean checked(int id) {
		return ((CheckBox) v(id)).isChecked();
	}

	/**
	 * Robolectric's record of the most recently shown AlertDialog. Once a second dialog opens,
	 * this returns that one, so callers must read it right after the step that shows it.
	 */
	static AlertDialog last() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		last().getButton(button).performClick();
		settle();
	}

	/**
	 * Takes the activity that the given one started, checks its class, and launches it with that
	 * same intent. If nothing was started, getComponent fails with a NullPointerException.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return launch(type, i).get();
	}

	/**
	 * Polls until the server's settings.json begins with the expected matchNotifications value and
	 * whatever follows it. A missing or unreadable file counts as not yet, so the wait retries
	 * instead of failing. For example, sent("true,\"postNotifications\":false") waits for a body
	 * starting {"matchNotifications":true,"postNotifications":false.
	 */
	static boolean sent(String s) {
		return waitFor(() -> {
			try {
				return new String(Files.readAllBytes(dataDir.resolve("settings.json"))).startsWith("{\"matchNotifications\":" + s);
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** The switch a push reads (GcmIntentService) is the one settings wrote; the server gets both. */
	@Test
	public void switches() {
		ScreenHelper p = ScreenHelper.getInstance(a);
		// Top news starts off. One tap turns it on while match notifications stay off, and the
		// body sent carries both fields in that order.
		assertFalse(checked(R.id.checkbox_top_news_notifications));
		tap(R.id.checkbox_top_news_notifications);
		assertTrue(p.isPostNotificationsEnabled() && !p.isMatchNotificationsEnabled());
		assertTrue(sent("false,\"postNotifications\":true"));
		tap(R.id.checkbox_live_match_notifications);
		assertTrue(p.isMatchNotificationsEnabled());
		assertTrue(sent("true,\"postNotifications\":true"));
		tap(R.id.checkbox_top_news_notifications);
		assertTrue(sent("true,\"postNotifications\":false"));
		// Turning top news off is logged with its new state.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains("User switched Top News notifications=off"));
		// Leaving settings for menu 0 must leave exactly one PushService log entry, however many
		// times the switches were tapped.
		menu(a, 0);
		assertEquals(1, ShadowLog.getLogsForTag("PushService").size());
		// Reopening settings reads the stored state back: match on, top news off.
		menu(a, 4);
		assertTrue(checked(R.id.checkbox_live_match_notifications));
		assertFalse(checked(R.id.checkbox_top_news_notifications));
	}

	@Test
	public void language() {
		assertTrue(shows("English\nChange language"));
		tap(R.id.button_change_lang);
		// The list offers four languages. Item 1 is German, as the language code and the German
		// labels checked later show.
		assertEquals(4, shadowOf(last()).getItems().length);
		shadowOf(last()).clickOnItem(1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("de", api.getLanguage());
		// The old screen is kept so its menu can be closed below. The language change starts the
		// splash screen, which finishes and starts a fresh main screen.
		MainActivity old = a;
		SplashActivity s = next(a, SplashActivity.class);
		assertTrue(a.isFinishing() && waitFor(s::isFinishing));
		a = next(s, MainActivity.class);
		// the finished screen goes, as its destruction would take it
		menu(old, 0);
		menu(a, 4);
		// The German labels for both the guest row and the language row show that the new screen
		// took the new language.
		assertTrue(shows("Gast\nVerbinden"));
		assertTrue(shows("Deutsch\nSprache ändern"));
	}

	@Test
	public void sameLanguageOrCancel() {
		tap(R.id.button_change_lang);
		AlertDialog d = last();
		// Item 0 is the current language, English. Picking it opens no confirmation, so the latest
		// dialog is still the list.
		shadowOf(d).clickOnItem(0);
		assertSame(d, last());
		tap(R.id.button_change_lang);
		// Picking another language shows the restart message. Cancelling it keeps en and starts no
		// activity.
		shadowOf(last()).clickOnItem(3);
		assertEquals("The app will now restart to change the language.", shadowOf(last()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(last().isShowing());
		assertEquals("en", api.getLanguage());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void team() {
		assertTrue(shows("Ashvale Wanderers\nChange team"));
		// Changing team closes settings and opens the team list. The row at position 1 is team
		// 102, and the click stores it before the main screen comes back.
		tap(R.id.button_change_team);
		assertFalse(SettingsFragment.getInstance().isAdded());
		ChooseTeamActivity c = next(a, ChooseTeamActivity.class);
		ListView l = (ListView) c.findViewById(R.id.list);
		assertTrue(waitFor(() -> l.getAdapter() != null));
		l.performItemClick(null, 1, 0);
		assertEquals("102", api.getTeam().getId());
		a = next(c, MainActivity.class);
		// The main screen started by the team list must settle before its menu is used.
		settle();
		menu(a, 4);
		assertTrue(shows("Dunmore City\nChange team"));
	}

	/**
	 * Shared end of both sign-out tests. Callers must have settings open with the signed-in row
	 * shown. It confirms the dialog, checks the toast, checks that the client is signed out and
	 * settings closed, and checks that reopening shows the guest row.
	 */
	void signOut() {
		assertTrue(shows("Sam Carter\nSign out"));
		tap(R.id.button_connect);
		assertEquals("Are you sure you want to sign out?", shadowOf(last()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("You have signed out", ShadowToast.getTextOfLatestToast());
		assertFalse(api.isSignedIn() || SettingsFragment.getInstance().isAdded());
		menu(a, 4);
		assertTrue(shows("Guest\nConnect"));
	}

	@Test
	public void connectAndSignOut() {
		assertTrue(shows("Guest\nConnect"));
		tap(R.id.button_connect);
		// ConnectActivity's own connect button finishes it. The settings opened afterwards show
		// the signed-in row, and after sign-out the session opened there still exists but is
		// closed.
		ConnectActivity c = next(a, ConnectActivity.class);
		c.findViewById(R.id.button_connect).performClick();
		assertTrue(waitFor(c::isFinishing));
		menu(a, 4);
		signOut();
		assertFalse(Session.getActiveSession().isOpened());
	}

	@Test
	public void signOutWithoutSession() throws Exception {
		// Signs in through the client alone, with no session, then reopens settings so it shows
		// the signed-in row. Sign-out must then work while the active session is null.
		api.signIn("t");
		menu(a, 0);
		menu(a, 4);
		signOut();
		assertNull(Session.getActiveSession());
	}

	/** The version name after the label's text and the dev level; without a package entry only the level. */
	@Test
	public void version() {
		assertEquals("Version 1.0 dev", ((TextView) v(R.id.version)).getText().toString());
		// Settings are closed first so that the next menu(a, 4) builds the label anew.
		tap(R.id.close);
		assertFalse(SettingsFragment.getInstance().isAdded());
		// With the package entry removed the version name cannot be read, which leaves only the
		// dev suffix with its leading space.
		shadowOf(a.getPackageManager()).removePackage(a.getPackageName());
		menu(a, 4);
		assertEquals(" dev", ((TextView) v(R.id.version)).getText().toString());
	}
}
