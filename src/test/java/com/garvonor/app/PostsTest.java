/*
 * Tests the notifications list, the post page and the reactions panel of MainActivity against a
 * fresh stub server for each test. openPost opens the first notification's post and downloads the
 * page the web view loaded. It then pulls the image URL and the article out of that page's script
 * and passes each to the chrome client as a JS alert, which is how PostsFragment gets them. The
 * reaction tests vote through ReactionsFragment and read the served counts file, which POSTs
 * rewrite.
 */
package com.garvonor.app;

import static com.garvonor.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvonor.app.common.BoundedMap;
import com.garvonor.app.common.CommonUtils;
import com.garvonor.tottenham.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	static final String T = "Ashvale Wanderers lead at the break";
	MainActivity main;
	ListView list;
	PostsFragment post;
	PostWebChromeClient chrome;

	@Before
	public void serve() throws Exception {
		startServer();
		main = startMain();
	}

	@After
	public void stop() {
		end();
	}

	void show() {
		menu(main, 2);
		list = main.findViewById(R.id.notifications_list);
		// Menu entry 2 is Notifications. The progress bar going means the load ended, with or
		// without data, and the wait's result is ignored.
		waitFor(() -> main.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}

	int colour(int i, int id) {
		// Builds the row fresh from the adapter, so its colour reflects taps made since.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getCurrentTextColor();
	}

	String cant() {
		return main.getString(R.string.cant_connect_to_server);
	}

	void openPost() throws Exception {
		show();
		list.performItemClick(null, 0, 0);
		settle();
		post = (PostsFragment) main.getSupportFragmentManager().findFragmentByTag("posts");
		WebView web = post.getView().findViewById(R.id.post_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page is fetched from the stub server directly, because under Robolectric the web
		// view only records the URL.
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		chrome = (PostWebChromeClient) shadowOf(web).getWebChromeClient();
		// The first group of each pattern, the image URL and then the article JSON up to the alert
		// call, goes to onJsAlert in that order.
		for (String re : new String[] {"imageUrl = \"(.*?)\"", "article = (.*?);\\s*alert"}) {
			Matcher m = Pattern.compile(re, Pattern.DOTALL).matcher(page);
			assertTrue(m.find());
			chrome.onJsAlert(web, url, m.group(1), new JsResult(r -> {}));
		}
	}

	ReactionsFragment bubble() {
		// Tapping the bubble adds ReactionsFragment under the tag "reactions".
		post.reactionsBubble.performClick();
		settle();
		return (ReactionsFragment) main.getSupportFragmentManager().findFragmentByTag("reactions");
	}

	String shown(ReactionsFragment r) {
		// Waits until the percentage row is visible, then joins the five percentages with spaces.
		waitFor(() -> r.getView().findViewById(R.id.reactions_precentage_layout).getVisibility() == View.VISIBLE);
		String s = "";
		for (TextView t : r.reactionPercentages)
			s += t.getText() + " ";
		return s;
	}

	String vote(ReactionsFragment r, int id) {
		r.getView().findViewById(id).performClick();
		return shown(r);
	}

	void touch(int y, int x) {
		// Sends only ACTION_DOWN at window pixels x, y. The second of idle lets timed animations
		// finish before the next settle.
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
	}

	Path counts() {
		// The served vote counts for post 1, held as answer keys with counts.
		return dataDir.resolve("reactions/1.json");
	}

	String served() {
		try {
			return Files.readString(counts());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	int dp(float d) {
		return CommonUtils.dpToPx(main, d);
	}

	@Test
	public void listShowsRowsAndTapOpensPost() throws Exception {
		show();
		String s = texts(list);
		assertTrue(s, s.contains(T + "\n10 minutes ago\nTeam news: two changes for the derby\n2 hours ago\n"));
		assertTrue(s, s.contains("a late winner at Dunmore\n2 days ago"));
		// A row not yet tapped has a white title.
		assertEquals(0xffffffff, colour(0, R.id.notification_title));
		// Opens the left menu first, so the test can see that opening a post hides it.
		main.findViewById(R.id.left_menu).setVisibility(View.VISIBLE);
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.left_menu).getVisibility());
		post = (PostsFragment) main.getSupportFragmentManager().findFragmentByTag("posts");
		// The post URL is the server base followed by posts/ and the post id.
		assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/posts/1", shadowOf((WebView) post.getView().findViewById(R.id.post_webview)).getLastLoadedUrl());
		// Back on the list, the tapped row is grey in both title and time, while the other stays
		// white.
		show();
		int grey = main.getResources().getColor(R.color.lightSlateGray);
		assertEquals(grey, colour(0, R.id.notification_title));
		assertEquals(grey, colour(0, R.id.notification_time));
		assertEquals(0xffffffff, colour(1, R.id.notification_title));
	}

	@Test
	public void postPageAlertsShowBubbleAndVideo() throws Exception {
		openPost();
		// The article alert filled post.article, and reaction index 4, the last of five, is Angry.
		assertEquals(T, post.article.getTitle());
		assertEquals("1", post.article.getPostId());
		assertEquals("Angry", post.article.getReactions().get(4).getText());
		assertEquals(View.VISIBLE, post.reactionsBubble.getVisibility());
		assertEquals(View.VISIBLE, post.reactionsShadow.getVisibility());
		// The reaction icon starts 37 dp tall; closing the panel later shrinks it to 19 dp.
		assertEquals(dp(37), post.reactionIcon.getLayoutParams().height);
		View video = new View(main);
		int[] hidden = {0};
		chrome.onShowCustomView(video, () -> hidden[0]++);
		// A second custom view while one is showing is refused: its callback fires at once, and
		// the first view stays.
		chrome.onShowCustomView(new View(main), () -> hidden[0]++);
		ViewGroup layout = post.getView().findViewById(R.id.video_layout);
		assertSame(video, layout.getChildAt(0));
		assertEquals(1, hidden[0]);
		// Hiding empties and hides the layout, and calls the first view's callback.
		chrome.onHideCustomView();
		assertEquals(View.GONE, layout.getVisibility());
		assertEquals(0, layout.getChildCount());
		assertEquals(2, hidden[0]);
	}

	@Test
	public void reactionsVoteShareAndReopen() throws Exception {
		openPost();
		ReactionsFragment r = bubble();
		assertTrue(texts(r.getView()).startsWith("Thrilled\nHappy\nCalm\nWorried\nAngry\n"));
		// Reaction ids count from 0 while the served keys count from 1, so reaction_1 raises
		// answer_2. With that vote the split is 3 to 2, shown as 60% and 40%.
		assertEquals("60% 40% 0% 0% 0% ", vote(r, R.id.reaction_1));
		assertTrue(waitFor(() -> served().contains("\"answer_2\":2")));
		// Each share button starts a chooser whose wrapped intent carries the title, the article
		// URL and the chosen reaction's text.
		for (int id : new int[] {R.id.facebook_share, R.id.twitter_share, R.id.default_share}) {
			r.getView().findViewById(id).performClick();
			Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(T + "\n" + post.article.getArticleUrl() + "\nHappy", sent.getStringExtra(Intent.EXTRA_TEXT));
		}
		// A tap outside the panel closes it and shrinks the reaction icon.
		touch(5, 5);
		assertFalse(r.isAdded());
		assertEquals(dp(19), post.reactionIcon.getLayoutParams().height);
		r = bubble();
		// Once reopened, the panel shows the saved vote straight away, and the reaction buttons no
		// longer take taps.
		assertEquals("60% 40% 0% 0% 0% ", shown(r));
		// the panel, share buttons at its foot, ends above the screen's bottom
		View panel = r.getView().findViewById(R.id.cheer_layout_to_animate);
		int[] at = new int[2];
		panel.getLocationOnScreen(at);
		assertTrue(at[1] + panel.getHeight() <= main.getResources().getDisplayMetrics().heightPixels);
		assertFalse(r.getView().findViewById(R.id.reaction_1).isClickable());
		touch(5, 5);
		// The file holds the same counts as right after the vote, so reopening and closing sent no
		// second vote.
		assertEquals("{\"answer_1\":3,\"answer_2\":2}", served());
	}

	@Test
	public void percentagesSumTo100() throws Exception {
		openPost();
		// Counts served before each vote. Unknown keys such as answer_9 are ignored and an empty
		// file means no votes. The percentages always add up to 100: votes of 1 and 1 plus a vote
		// on the third reaction give 33, 33 and 34.
		String[] data = {"{\"answer_1\":1,\"answer_2\":1}", "{}", "{\"answer_9\":2,\"answer_1\":1}"};
		int[] taps = {R.id.reaction_2, R.id.reaction_0, R.id.reaction_1};
		String[] want = {"33% 33% 34% 0% 0% ", "100% 0% 0% 0% 0% ", "50% 50% 0% 0% 0% "};
		for (int i = 0; i < 3; i++) {
			Files.writeString(counts(), data[i]);
			// Clearing the saved reactions lets the same post be voted on again in each round.
			ScreenHelper.getInstance(main).setSavedReactions(new BoundedMap<String, Integer>(1, 1));
			ScreenHelper.getInstance(main).save();
			ReactionsFragment r = bubble();
			assertEquals(want[i], vote(r, taps[i]));
			touch(5, 5);
		}
	}

	@Test
	public void closeReceiverAndNoCounts() throws Exception {
		openPost();
		// With the counts file gone, the panel opens without counts and the vote fails with a
		// toast.
		Files.delete(counts());
		ReactionsFragment r = bubble();
		int[] at = new int[2];
		r.getView().findViewById(R.id.cheer_layout_to_animate).getLocationOnScreen(at);
		// A tap inside the panel leaves it open.
		touch(at[1] + 10, at[0] + 10);
		assertTrue(r.isAdded());
		r.getView().findViewById(R.id.reaction_3).performClick();
		assertTrue(waitFor(() -> cant().equals(ShadowToast.getTextOfLatestToast())));
		// After the failed vote, the same tap inside the panel closes it.
		touch(at[1] + 10, at[0] + 10);
		assertFalse(r.isAdded());
	}

	@Test
	public void listFallsBackToCache() throws Exception {
		// Moving the file away makes the first load fail. Moving it back and loading fills a
		// cache, and the third load, which fails again, falls back to that cache.
		Path n = dataDir.resolve("notifications.json"), away = dataDir.resolve("n");
		Files.move(n, away);
		show();
		assertEquals(cant(), ShadowToast.getTextOfLatestToast());
		assertNull(list.getAdapter());
		Files.move(away, n);
		// Switching to Matches and back makes show load the list again.
		menu(main, 0);
		show();
		Files.move(n, away);
		ShadowToast.reset();
		menu(main, 0);
		show();
		assertEquals(cant(), ShadowToast.getTextOfLatestToast());
		assertTrue(texts(list).contains(T));
	}
}
