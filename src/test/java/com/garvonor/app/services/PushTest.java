/*
 * Tests GcmIntentService, with team 101 stored and both switches on: which pushes become a
 * notification and where tapping one leads. shown() cancels all notifications, hands a push built
 * by push() to a new service, and reports whether exactly one notification is then posted. open()
 * launches the main screen with the intent saved in a notification's content intent.
 */
package com.garvonor.app.services;

import static com.garvonor.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garvonor.app.MainActivity;
import com.garvonor.app.ScreenHelper;
import com.garvonor.tottenham.R;
import com.urbanairship.push.d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Application app = RuntimeEnvironment.getApplication();
	ScreenHelper prefs = ScreenHelper.getInstance(app);
	NotificationManager mgr = (NotificationManager) app.getSystemService("notification");
	ShadowNotificationManager nm = shadowOf(mgr);

	@Before
	public void up() throws Exception {
		startServer();
		useTeam("101");
		switches(true, true);
	}

	@After
	public void down() {
		end();
		// Tags are reset after each test because drops() changes them through d.b().setTags.
		d.b().setTags(Collections.<String>emptySet());
	}

	void switches(boolean post, boolean match) {
		prefs.setPostNotificationsEnabled(post);
		prefs.setMatchNotificationsEnabled(match);
		// The switches are saved at once so that the next push handled sees them.
		prefs.save();
	}

	/**
	 * Arguments are taken in pairs as string extras: key, value, key, value. An odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static Intent push(String... kv) {
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int k = 0; k < kv.length; k += 2)
			i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/** Hands the push to a new service, as each push does; true when a notification was posted. */
	boolean shown(String... kv) {
		mgr.cancelAll();
		Intent i = push(kv);
		// onHandleIntent is called directly on the test thread, after create().
		Robolectric.buildService(GcmIntentService.class, i).create().get().onHandleIntent(i);
		return nm.size() == 1;
	}

	MainActivity open(Notification n) {
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		return launch(MainActivity.class, i).get();
	}

	@Test
	public void pushOpensPostAndMatch() {
		String url = prefs.getServerUrl() + "posts/1";
		// an earlier push under id 0, which the match push reuses
		prefs.setNotificationId(10);
		prefs.save();
		// This push takes id 0, after which the stored id is set to 9 for the two pushes below.
		assertTrue(shown("match_id", "1"));
		prefs.setNotificationId(9);
		prefs.save();
		for (Intent p : new Intent[]{push("url", url, "post_id", "1", "com.urbanairship.push.ALERT", "Half time"),
				push("match_id", "5001", "match_event_id", "7", "com.urbanairship.push.ALERT", "Goal")}) {
			// These two go through the ordered broadcast, so the receiver must start the service.
			// Idling the main looper delivers the broadcast before the started service is taken.
			app.sendOrderedBroadcast(p, null);
			shadowOf(Looper.getMainLooper()).idle();
			Intent i = shadowOf(app).getNextStartedService();
			Robolectric.buildService(GcmIntentService.class, i).create().get().onHandleIntent(i);
		}
		// ids cycle 0..10: 9 is followed by 10, then 0
		Notification post = nm.getNotification(10), match = nm.getNotification(0);
		assertEquals("FanZone", post.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Half time", post.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Goal", match.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(0, prefs.getNotificationId());

		MainActivity a = open(post);
		settle();
		// The post push opens the posts fragment, whose web view loads the push's url.
		WebView web = (WebView) a.getSupportFragmentManager().findFragmentByTag("posts").getView().findViewById(R.id.post_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		MainActivity m = open(match);
		// The match push opens match 5001, and a received_match event labelled 5001 must reach the
		// log.
		assertTrue(waitFor(() -> texts(m.findViewById(R.id.content)).contains("Jack Pryor")));
		assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("&ea=received_match") && l.msg.contains("&el=5001"))));
	}

	@Test
	public void drops() {
		String id = "com.urbanairship.push.CANONICAL_PUSH_ID";
		// A repeated canonical id is dropped. After ten new ids, c1 to c10, the first one, c0, is
		// no longer remembered and shows again, while c10 is still remembered.
		assertTrue(shown("match_id", "1", id, "c0"));
		assertFalse(shown("match_id", "1", id, "c0"));
		for (int k = 1; k <= 10; k++)
			assertTrue(shown("match_id", "1", id, "c" + k));
		// only the last ten ids are kept
		assertTrue(shown("match_id", "1", id, "c0"));
		assertFalse(shown("match_id", "1", id, "c10"));

		// A push with tags shows only when one of its tags is among those set: none set drops it,
		// east shows it, and west drops it.
		assertFalse(shown("match_id", "1", "tags", "fans,east"));
		d.b().setTags(Collections.singleton("east"));
		assertTrue(shown("match_id", "1", "tags", "fans,east"));
		d.b().setTags(Collections.singleton("west"));
		assertFalse(shown("match_id", "1", "tags", "fans,east"));

		// push_time is in seconds. A push 400 s old is dropped and one 200 s old is shown, so the
		// cut-off lies between them.
		long now = System.currentTimeMillis() / 1000;
		assertFalse(shown("match_id", "1", "push_time", "" + (now - 400)));
		assertTrue(shown("match_id", "1", "push_time", "" + (now - 200)));

		// With post notifications off a url push is dropped while a match push shows, and the
		// reverse holds. A push with only an alert is always dropped, and with no team even an
		// allowed url push is dropped.
		switches(false, true);
		assertFalse(shown("url", "u"));
		assertTrue(shown("match_id", "1"));
		switches(true, false);
		assertFalse(shown("match_id", "1"));
		assertTrue(shown("url", "u"));
		assertFalse(shown("com.urbanairship.push.ALERT", "x"));
		com.garvonor.app.Application.getApiClient().setTeam(null);
		assertFalse(shown("url", "u"));
	}
}
