/*
 * Drives the Matches screens against the stub server and against hand-built data. The end-to-end
 * tests launch MainActivity for team 101 and read the day pager, its pages and a match's tabs
 * through texts. The offline tests delete matches.json first, then host single fragments built
 * from Gson-parsed JSON in the content area to check rows, icons and time cells. rules calls the
 * arranging and today-inserting logic of MatchesFragment directly, on data that info builds and
 * show renders back to text.
 */
package com.garvonor.app;

import static com.garvonor.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvonor.data.model.Match;
import com.garvonor.data.model.MatchesInformation;
import com.garvonor.data.model.MatchesInformation.MatchDay;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.data.model.Event;
import com.garvonor.data.model.LiveMatchDetails.LineUp;
import com.garvonor.data.model.LiveMatchDetails.Substitutions;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchesTest {
	static final Gson G = new Gson();
	MainActivity a;

	/** Test activities are never destroyed: their Matches screen is removed, so getInstance makes a new one. */
	@After
	public void down() {
		end();
	}

	ViewPager pager() {
		return (ViewPager) a.findViewById(R.id.pager);
	}

	/**
	 * Finds the attached day fragment for pager position i that has a view. It returns null while
	 * that page is not created yet, which waitFor polls on.
	 */
	View page(int i) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof MatchesDayFragment && ((MatchesDayFragment) f).selectedPagerPosition == i && f.getView() != null)
				return f.getView();
		return null;
	}

	/**
	 * Day and month of today plus n, without leading zeros: for example 5-3 is the fifth of March.
	 */
	static String dm(int n) {
		LocalDate d = LocalDate.now().plusDays(n);
		return d.getDayOfMonth() + "-" + d.getMonthValue();
	}

	static int res(View v) {
		// The resource id a drawable was inflated from: an ImageView's image, otherwise the view's
		// background.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	View tab(Class<?> k) {
		// Searches the child fragments of whatever fills the content area, where a match page
		// hosts its tabs, and returns that tab's list.
		for (Fragment f : a.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments())
			if (k.isInstance(f))
				return f.getView().findViewById(R.id.match_page_list);
		return null;
	}

	static View row(View list, int i) {
		ListView l = (ListView) list;
		// Builds the row straight from the adapter with no view to reuse, so rows off screen can
		// be read too.
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void matches() throws Exception {
		startServer();
		useTeam("101");
		ActivityController<MainActivity> c = launch(MainActivity.class, null);
		a = c.get();
		assertTrue(waitFor(() -> page(2) != null));
		String tabs = "";
		// Six tabs run from two days back to three ahead, which puts today third, hence current
		// item 2.
		for (int i = -2; i < 4; i++)
			tabs += dm(i) + "\n";
		assertEquals(tabs, texts(a.findViewById(R.id.tabs)));
		assertEquals(2, pager().getCurrentItem());
		// A live match shows its minute, a half-time one shows HT, and one not yet started shows
		// VS. with a start time that depends on the time zone, hence the regex.
		assertTrue(texts(page(2)).matches("Premier Division\nDunmore\n2 - 1\nMarlow\n67\nOakvale\n0 - 0\nFenwick\nHT\n"
				+ "Northern League\nGreyhaven\nVS.\nLuxford\n\\d\\d:\\d\\d\n"));
		// 5102 was listed a day early; pages before today show no time cell
		assertEquals("Premier Division\nKingsmere\n1 - 1\nHarwick\nNorthern League\nBrackley\n3 - 0\nCorran Bay\n", texts(page(1)));
		pager().setCurrentItem(4);
		settle();
		assertEquals(a.getString(R.string.day_off) + "\n" + a.getString(R.string.go_to_next_match_day) + "\n", texts(page(4)));
		page(4).findViewById(R.id.layout_foToNextMatchDay).performClick();
		settle();
		assertEquals(5, pager().getCurrentItem());
		Path f = dataDir.resolve("matches.json");
		// Rewrites the served file in place. The stop and start below must reload it while the
		// pager stays on page 5.
		Files.writeString(f, Files.readString(f).replace("\"away\":\"Kingsmere United\"", "\"away\":\"Yarrow\""));
		c.pause().stop().start().resume();
		assertTrue(waitFor(() -> page(5) != null && texts(page(5)).contains("Yarrow")));
		assertEquals(5, pager().getCurrentItem());
	}

	@Test
	public void matchPage() throws Exception {
		startServer();
		a = startMain();
		assertTrue(waitFor(() -> page(2) != null));
		((ListView) page(2)).performItemClick(null, 1, 1);
		assertTrue(waitFor(() -> a.findViewById(R.id.match_page_list) != null));
		settle();
		assertTrue(texts(a.findViewById(R.id.content)).startsWith("Events\nCommentary\nLineups\n"));
		View ev = tab(EventsFragment.class);
		// Events run newest first, and some names are split over two lines.
		assertEquals("62'\nOliver\nBrennan-Hale\nJack Pryor\n60'\nLeo Marsh\nRyan Tolley\n55'\nCallum Dorsey\n48'\nJack Pryor\n"
				+ "31'\nChristopher\nEllingham\n24'\nRyan Tolley\n9'\nMarcus Bell\n", all(ev, 1, 8));
		assertEquals(R.drawable.icn_match_rcard, res(row(ev, 3).findViewById(R.id.away_team_event_img)));
		assertEquals(R.drawable.icn_match_goal, res(row(ev, 4).findViewById(R.id.away_team_event_img)));
		assertEquals(a.getResources().getColor(R.color.text_active), ((TextView) row(ev, 4).findViewById(R.id.live_match_row_minutes)).getCurrentTextColor());
		assertEquals(R.drawable.icn_match_ycard, res(row(ev, 5).findViewById(R.id.home_team_event_img)));
		assertEquals(R.drawable.match_highlight_start_icn, res(row(ev, 8)));
		assertEquals("67'\nMarlow Park push for an equaliser with ten men.\n55'\nRed card! Callum Dorsey is sent off.\n48'\nGoal! Jack Pryor pulls one back.\n"
				+ "45+3'\nHalf time: Dunmore City 2, Marlow Park 0.\n9'\nGoal! Marcus Bell opens the scoring.\n", texts(tab(CommentaryFragment.class)));
		// pager() now finds the match page's tab pager, so item 2 is the Lineups tab.
		pager().setCurrentItem(2);
		settle();
		// Substitution minutes end in a backtick, unlike the apostrophe of the events list.
		assertEquals("Starting line-ups\n1\nA. Whitfield\n1\nI. Kerr\n4\nC. Ellingham\n5\nC. Dorsey\n10\nM. Bell\n11\nJ. Pryor\n62`\n"
				+ "9\nR. Tolley\n60`\n17\nO. Brennan-Hale\n62`\n14\nL. Marsh\n60`\n", all(tab(LineupFragment.class), 0, 5));
		// back on the Matches screen, its day buttons reach its pager again
		a.onBackPressed();
		assertTrue(waitFor(() -> page(2) != null));
		a.onDaySelected(3);
		assertEquals(3, pager().getCurrentItem());
	}

	/**
	 * Without matches.json the first load fails, so these tests start from the error state and
	 * host fragments by hand.
	 */
	void offline() throws Exception {
		startServer();
		Files.delete(dataDir.resolve("matches.json"));
		a = startMain();
	}

	View host(Fragment f) {
		// Replaces the content area directly. settle lets the commit run and the view be created
		// before it is returned.
		a.getSupportFragmentManager().beginTransaction().replace(R.id.content, f).commit();
		settle();
		return f.getView();
	}

	static String all(View l, int from, int to) {
		String s = "";
		for (int i = from; i <= to; i++)
			s += texts(row(l, i));
		return s;
	}

	@Test
	public void noData() throws Exception {
		offline();
		assertEquals(a.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertNull(pager().getAdapter());
		assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
		// no match days at all: the progress bar goes too
		Files.writeString(dataDir.resolve("matches.json"), "{\"matchDays\":[]}");
		// Switching to Tables and back loads Matches again, now from the rewritten file.
		menu(a, 1);
		menu(a, 0);
		assertTrue(waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
	}

	/** Leaving the app while Matches, then Tables, are still loading, and coming back: each load starts again. */
	@Test
	public void stoppedWhileLoading() throws Exception {
		startServer();
		useTeam("101");
		// The real server's address, restored while the activity is stopped.
		String live = ScreenHelper.getInstance(RuntimeEnvironment.getApplication()).getServerUrl();
		ActivityController<MainActivity> c = null;
		for (int screen = 0; screen < 2; screen++) {
			// a server that takes requests and never answers, until it is closed
			ServerSocket silent = new ServerSocket(0);
			pointAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
			if (c == null) {
				c = launch(MainActivity.class, null);
				a = c.get();
			} else
				menu(a, 1);
			// The silent server stays open until after resume, so the stalled load cannot
			// complete. Any content that then appears must come from the load started again on
			// restart against the live server.
			c.pause().stop();
			shadowOf(Looper.getMainLooper()).idle();
			pointAt(live);
			c.restart().resume();
			silent.close();
			// Screen 0 is Matches, done once today's page exists. Screen 1 is Tables, done once a
			// team name shows.
			assertTrue("screen " + screen, waitFor(screen == 0 ? () -> page(2) != null : () -> texts(a.findViewById(R.id.content)).contains("Kingsmere United")));
		}
	}

	static List<MatchDay.Matches> day(String leagues) {
		// Wraps the league JSON into one MatchDay. Gson's lenient parsing accepts the unquoted
		// keys and values.
		return G.fromJson("{listOfMatchesByLeagues:[" + leagues + "]}", MatchDay.class).getListOfMatchesByLeagues();
	}

	/** A league of matches given as "minute:inProgress:halfTime". */
	static String lg(String name, String... ms) {
		String j = "";
		for (String m : ms) {
			String[] t = m.split(":");
			// Every match is alike except for its minute and flags. The fixed startTime lets the
			// test compute the local time the row shows.
			j += ",{matchId:9,home:Abcdefghijk,homeNick:Nick,away:Abcdefghij,score:'1 - 0',startTime:'2014-05-03T19:45:00+02:00',"
					+ "currentMinute:" + t[0] + ",matchInProgress:" + t[1] + ",halfTime:" + t[2] + "}";
		}
		// substring(1) drops the leading comma, so at least one match must be given.
		return "{leagueInformation:{name:" + name + "},listOfMatches:[" + j.substring(1) + "]}";
	}

	@Test
	public void dayPage() throws Exception {
		offline();
		// Pairs of minutes at both ends of each band of the time cell: 1 and 9 take the first
		// image, 10 and 18 the second, and so on up to 90 and 120, which take the extra-time
		// image. Index i maps to image i/2.
		int[] mins = {1, 9, 10, 18, 19, 27, 28, 36, 37, 45, 46, 55, 56, 65, 66, 74, 75, 83, 84, 89, 90, 120};
		int[] st = {R.drawable.matches_time_stat01, R.drawable.matches_time_stat02, R.drawable.matches_time_stat03,
				R.drawable.matches_time_stat04, R.drawable.matches_time_stat05, R.drawable.matches_time_stat06, R.drawable.matches_time_stat07,
				R.drawable.matches_time_stat08, R.drawable.matches_time_stat09, R.drawable.matches_time_stat10, R.drawable.matches_time_stat_et};
		String[] live = new String[mins.length];
		for (int i = 0; i < mins.length; i++)
			live[i] = mins[i] + ":1:0";
		// L1 holds a live match at 7, one at half time, a finished one and one not started. L2
		// holds one live at 88, and L3 the 22 live minutes. With three headers that makes 30 rows.
		String ls = lg("L1", "7:1:0", "45:1:1", "90:0:0", "0:0:0") + "," + lg("L2", "88:1:0") + "," + lg("L3", live);
		ListView l = (ListView) host(MatchesDayFragment.newInstance(day(ls), 1, 1, true));
		assertEquals(30, l.getAdapter().getCount());
		String row = "Nick\n%s\nAbcdefghij\n%s\n";
		assertEquals("L1\n" + String.format(row, "1 - 0", 7) + String.format(row, "1 - 0", "HT") + String.format(row, "1 - 0", "FT")
				+ String.format(row, "VS.", new SimpleDateFormat("HH:mm").format(new Date(1399139100000L))) + "L2\n"
				+ String.format(row, "1 - 0", 88) + "L3\n", all(l, 0, 7));
		// Rows 2 to 4 are the half-time, finished and unstarted matches; the last two both use the
		// full-time cell.
		int[] cells = {R.drawable.matches_time_stat_ht, R.drawable.matches_time_stat_ft, R.drawable.matches_time_stat_ft};
		for (int i = 0; i < 3; i++)
			assertEquals(cells[i], res(row(l, i + 2).findViewById(R.id.time_text)));
		for (int i = 0; i < mins.length; i++)
			assertEquals("minute " + mins[i], st[i / 2], res(row(l, i + 8).findViewById(R.id.time_text)));
		int toasts = ShadowToast.shownToastCount();
		// Row 4 is the match not yet started: a tap shows a toast instead of opening it, and logs
		// an analytics event.
		l.performItemClick(null, 4, 4);
		assertEquals(a.getString(R.string.matche_did_not_start), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(e -> e.msg.contains("fan tried to view future match")));
		// a tap within 500 ms of the last is ignored; a tap on a header does nothing
		l.performItemClick(null, 1, 1);
		// The tap on row 1 comes straight after the row-4 tap, so it is dropped and no match page
		// opens. Each idle advances the clock 500 ms, which lets the header tap and the second
		// row-4 tap through.
		idle();
		l.performItemClick(null, 0, 0);
		idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MatchesDayFragment);
		l.performItemClick(null, 4, 4);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		// Only the second argument changes from the page above, and the time cell of row 1 must
		// then be gone.
		l = (ListView) host(MatchesDayFragment.newInstance(day(ls), 0, 1, true));
		assertEquals(View.GONE, row(l, 1).findViewById(R.id.time_text).getVisibility());
		// An empty day built with the last flag false hides the link to the next match day.
		View off = host(MatchesDayFragment.newInstance(day(""), 3, 1, false));
		assertEquals(View.GONE, off.findViewById(R.id.layout_foToNextMatchDay).getVisibility());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static String marks(View r) {
		String s = "";
		for (int id : new int[]{R.id.home_team_sub_img, R.id.home_team_sub_again_img, R.id.away_team_sub_img, R.id.away_team_sub_again_img}) {
			View v = r.findViewById(id);
			// Four slots per row, for the home sub, the home second sub, the away sub and the away
			// second sub: "-" when hidden, "i" for the sub-in icon, "o" for any other icon.
			s += v.getVisibility() != View.VISIBLE ? "-" : res(v) == R.drawable.icn_lineup_sub_in ? "i" : "o";
		}
		return s;
	}

	@Test
	public void lineupSlots() throws Exception {
		offline();
		// Cc comes on for Aa Bb and is replaced by Dd Ee, so Cc's row shows in then out, and the
		// away side's Gg does the same. Xx, who is not in the line-up, marks no row.
		View l = host(LineupFragment.newInstance(
				G.fromJson("{home:[{player:'Aa Bb',number:1},{player:Cc,number:2},{player:'Dd Ee',number:3}],away:[{player:Ff,number:4},{player:Gg,number:5}]}", LineUp.class),
				G.fromJson("{home:[{minute:10,playerIn:Cc,playerOut:'Aa Bb'},{minute:20,playerIn:'Dd Ee',playerOut:Cc}],"
						+ "away:[{minute:30,playerIn:Gg,playerOut:Ff},{minute:40,playerIn:Xx,playerOut:Gg}],numOfHomeSubs:2,numOfAwaySubs:2}", Substitutions.class)));
		String s = "";
		for (int i = 1; i < 4; i++)
			s += marks(row(l, i)) + texts(row(l, i));
		assertEquals("o-o-1\nA. Bb\n10`\n4\nFf\n30`\nioio2\nCc\n10`\n20`\n5\nGg\n30`\n40`\ni---3\nD. Ee\n20`\n", s);
	}

	@Test
	public void longNames() throws Exception {
		offline();
		// The first sub's names each wrap onto two lines, so its row's timeline is 20 dp taller
		// than the short row's. A second yellow card shows the red-card icon.
		View l = host(EventsFragment.newInstance(Arrays.asList(G.fromJson("[{extObjType:x,event:sub,orientation:home,playerIn:'Aaaaaa Bbbbbbbbbbbb Cc',"
				+ "playerOut:'Jan van der Berg',minute:80},{extObjType:x,event:sub,orientation:home,playerIn:A,playerOut:B,minute:70},"
				+ "{extObjType:x,event:yellow_card2,orientation:away,minute:60}]", Event[].class))));
		assertEquals("80'\nAaaaaa\nBbbbbbbbbbbb Cc\nJan van der\nBerg\n70'\nA\nB\n60'\n", all(l, 1, 3));
		assertEquals(CommonUtils.dpToPx(a, 20), row(l, 1).findViewById(R.id.timeline).getLayoutParams().height
				- row(l, 2).findViewById(R.id.timeline).getLayoutParams().height);
		assertEquals(R.drawable.icn_match_rcard, res(row(l, 3).findViewById(R.id.away_team_event_img)));
	}

	static MatchesInformation info(String... days) {
		// Builds matchDays from strings such as "4-5 A:31,41": a date, then for each league a
		// letter whose place in the alphabet is its id, followed by the match ids. A match starts
		// in May on the day given by its id's first digit.
		String j = "{leaguesOrder:['1','2'],matchDays:[";
		for (String d : days) {
			String[] t = d.split(" ");
			j += "{formattedDate:'" + t[0] + "',listOfMatchesByLeagues:[";
			for (int i = 1; i < t.length; i++) {
				j += "{leagueInformation:{id:" + (t[i].charAt(0) - 64) + ",name:" + t[i].charAt(0) + "},listOfMatches:[";
				for (String m : t[i].substring(2).split(","))
					j += "{matchId:" + m + ",startTime:'2014-05-0" + m.charAt(0) + "T12:00:00+00:00'},";
				j += "]},";
			}
			j += "]},";
		}
		// Trailing commas are stripped before parsing.
		return G.fromJson((j + "]}").replace(",]", "]"), MatchesInformation.class);
	}

	static String show(MatchesInformation mi) {
		String s = "";
		for (MatchDay d : mi.getMatchDays()) {
			s += ";" + d.getFormattedDate();
			for (MatchDay.Matches l : d.getListOfMatchesByLeagues()) {
				s += " " + l.getLeagueInformation().getName() + ":";
				for (Match m : l.getListOfMatches())
					s += m.getMatchId() + ",";
			}
		}
		// Renders the data back in the same shorthand, with days split by semicolons, for example
		// "2-5 A:21;3-5 A:31".
		return s.replace(", ", " ").replace(",;", ";").substring(1).replaceAll(",$", "");
	}

	/** Match ids start with the day of May the match starts on. */
	MatchesInformation arrange(String... days) {
		MatchesFragment f = new MatchesFragment();
		f.matchesInfo = info(days);
		// The same object is set on the fragment and passed to the call, so whatever
		// arrangeMatches changes shows in what is returned.
		f.arrangeMatches(f.matchesInfo);
		return f.matchesInfo;
	}

	@Test
	public void rules() {
		// Each match moves to the day it starts on. 31 gets a new day 3-5, 42 and 43 join 41 on
		// 4-5, and 5-5, left empty, is dropped. Leagues keep the order of leaguesOrder, so A comes
		// before B.
		assertEquals("2-5 A:21;3-5 A:31;4-5 A:41,43 B:42", show(arrange("2-5 A:21", "4-5 A:31,41", "5-5 B:42 A:43")));
		// Moved matches go before the ones already on their day, so 31 comes before 32 and 34
		// before 33, and 51 ends up on a day 5-5 in place of 4-5.
		assertEquals("2-5 A:21;3-5 A:31,32 B:34,33;5-5 A:51;7-5 A:71",
				show(arrange("2-5 A:21,31 B:34", "3-5 A:32 B:33", "4-5 A:51", "7-5 A:71")));
		// a misplaced match on the first or the last day gets a day of its own
		for (String[] days : new String[][]{{"3-5 A:21,31", "4-5 A:41"}, {"2-5 A:21", "3-5 A:31,41"}})
			assertEquals("2-5 A:21;3-5 A:31;4-5 A:41", show(arrange(days)));
		Calendar c = Calendar.getInstance();
		int d = c.get(Calendar.DAY_OF_MONTH), m = c.get(Calendar.MONTH) + 1;
		// past is the first of the previous month, with January wrapping to 12; today and next are
		// this month's day numbers without padding.
		String past = "1-" + (m == 1 ? 12 : m - 1), today = d + "-" + m, next = (d + 1) + "-" + m;
		MatchesFragment f = new MatchesFragment();
		MatchesInformation mi = info(past, next);
		// A missing today is inserted between the past and future days. pageIndex points at it,
		// and hasFutureDay records that a later day exists.
		f.addTodayDay(mi);
		assertEquals(past + ";" + today + ";" + next, show(mi));
		assertEquals(1, f.pageIndex);
		assertTrue(f.hasFutureDay);
		// next month's days come after today
		f = new MatchesFragment();
		mi = info(past, "1-" + (m % 12 + 1));
		f.addTodayDay(mi);
		assertEquals(past + ";" + today + ";1-" + (m % 12 + 1), show(mi));
		f = new MatchesFragment();
		mi = info(past, today, next);
		// With today already present, no day is added.
		f.addTodayDay(mi);
		assertEquals(3, mi.getMatchDays().size());
		assertEquals(1, f.pageIndex);
		assertEquals("1399139100000", f.parseTimeToMillis("2014-05-03T19:45:00+02:00"));
		// An unparsable time gives the string "0".
		assertEquals("0", f.parseTimeToMillis("2014-05-03"));
	}
}
