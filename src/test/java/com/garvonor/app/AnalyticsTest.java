/*
 * Checks the analytics tracker and shared helpers under Robolectric by reading what they write to
 * the log. Each tracked call must show up twice: as a FlurryAgent event and as a Tracker hit with
 * matching parameters. The helper test pins how createParams pairs its arguments, the long and
 * short forms of timeAgo, and the rounding of roundToFiveSeconds.
 */
package com.garvonor.app;

import static com.garvonor.app.Harness.waitFor;
import static com.garvonor.app.common.CommonUtils.*;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	Context c = RuntimeEnvironment.getApplication();

	/**
	 * True if any log line under the tag contains every given part, in any order within that line.
	 */
	static boolean logged(String tag, String... parts) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> Arrays.stream(parts).allMatch(l.msg::contains));
	}

	@Test
	public void tracks() {
		AnalyticsTracker t = AnalyticsTracker.getInstance();
		t.trackScreen("Tables");
		t.trackEvent(c, "Menu", "Open");
		t.trackEventWithValue(c, "Tables", "Tap", "Ashvale");
		boolean[] done = {false};
		t.trackAsync(true, false, "pn", "received_post", "42", () -> done[0] = true);
		// The callback flag lets waitFor run the looper until trackAsync has finished, before any
		// log line is checked.
		assertTrue(waitFor(() -> done[0]));
		assertTrue(logged("FlurryAgent", "event ScreenViewed {value=Tables}"));
		assertTrue(logged("Tracker", "UA-41854263-7", "&t=appview", "&cd=Tables"));
		assertTrue(logged("FlurryAgent", "event Menu {value=Open}"));
		assertTrue(logged("Tracker", "&ec=Menu", "&ea=Open"));
		assertTrue(logged("FlurryAgent", "event Tables {Tap=Ashvale}"));
		assertTrue(logged("Tracker", "&ec=Tables", "&ea=Tap", "&el=Ashvale"));
		assertTrue(logged("FlurryAgent", "event pn {received_post=42}"));
		assertTrue(logged("Tracker", "&ec=pn", "&ea=received_post", "&el=42"));
		// A null context must not throw; the error is logged under the tracker's class name
		// instead.
		t.trackEvent(null, "Menu", "Close");
		assertTrue(logged(AnalyticsTracker.class.getName(), "error reporting"));
	}

	@Test
	public void helpers() {
		assertEquals(Map.of("a", "1", "b", "2"), AnalyticsTracker.createParams("a", "1", "b", "2"));
		// A lone argument becomes the value of the key "value".
		assertEquals(Map.of("value", "x"), AnalyticsTracker.createParams("x"));
		assertEquals(Map.of(), AnalyticsTracker.createParams());
		// A trailing key with no value is dropped.
		assertEquals(Map.of("a", "1"), AnalyticsTracker.createParams("a", "1", "b"));

		long now = System.currentTimeMillis() / 1000;
		// Triples of seconds before now, long text and short text. For example, 90100 s is just
		// over one day of 86400 s, so it reads 1 day ago and 1d, while 20 s reads 0m.
		String[] ago = {"90100", "1 day ago", "1d", "180000", "2 days ago", "2d", "3700", "1 hour ago", "1h",
				"7300", "2 hours ago", "2h", "70", "1 minute ago", "1m", "150", "2 minutes ago", "2m", "20", "0 minutes ago", "0m"};
		for (int k = 0; k < ago.length; k += 3) {
			String ts = "" + (now - Long.parseLong(ago[k]));
			assertEquals(ago[k + 1], timeAgo(c, ts, true));
			assertEquals(ago[k + 2], timeAgo(c, ts, false));
		}
		// Milliseconds become seconds, floored to a multiple of five but never below 5: 12345
		// gives 10, 19999 gives 15, and both 4999 and 0 give 5.
		assertEquals(10, roundToFiveSeconds(12345));
		assertEquals(15, roundToFiveSeconds(19999));
		assertEquals(5, roundToFiveSeconds(4999));
		assertEquals(5, roundToFiveSeconds(0));
	}
}
