/*
 * Tests the league tables screen at menu item 1: the served tables, the zone colouring of rows,
 * the tab remembered per team, and the cached tables once the server stops. open() leaves for menu
 * 0 and returns to menu 1 so that each call builds the screen afresh, then returns the screen's
 * texts. list() finds the shown list of a league by name, and rows() turns each row's background
 * and text colour into letters.
 */
package com.garvonor.app;

import static com.garvonor.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvonor.tottenham.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {
	MainActivity a;
	TablesFragment f;

	@Before
	public void up() throws Exception {
		startServer();
		a = startMain();
	}

	@After
	public void down() {
		end();
	}

	String open() {
		menu(a, 0);
		menu(a, 1);
		f = (TablesFragment) TablesFragment.getInstance();
		// The wait's result is not checked, so a load that fails still returns whatever texts are
		// shown.
		waitFor(() -> f.progressBar.getVisibility() != View.VISIBLE);
		settle();
		return texts(f.getView());
	}

	/**
	 * Only fragments that have a view count. A league whose page has not been created gives null,
	 * and the caller then fails on it.
	 */
	ListView list(String name) {
		for (Fragment t : a.getSupportFragmentManager().getFragments())
			if (t instanceof LeagueTableFragment && t.getView() != null
					&& ((LeagueTableFragment) t).leagueTable.getLeagueInformation().getName().equals(name))
				return (ListView) t.getView();
		return null;
	}

	@Test
	public void job() {
		String t = open();
		assertTrue(t, t.startsWith("Premier Division\nNorthern League\n"));
		assertTrue(t, t.contains("1\nKingsmere United\n20\n21\n45\n2\nDunmore City\n"));
		assertTrue(t, t.contains("1\nBrackley Forge\n6\n9\n13\n"));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.tabs)).getChildAt(0);
		assertNotNull(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[1]);
		list("Premier Division").performItemClick(null, 2, 0);
		boolean seen = false;
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			seen |= l.msg.contains("User tapped on team=Ashvale Wanderers");
		assertTrue(seen);
	}

	/**
	 * Builds one table's JSON: league id, name L<id>, the top and bottom zone sizes, and n teams
	 * with ids id*100+i. For example, table(1, 20, 4, 3) gives teams 100 to 119, a top zone of 4
	 * and a bottom zone of 3.
	 */
	static String table(int id, int n, int top, int bottom) {
		StringBuilder s = new StringBuilder("{\"leagueInformation\":{\"id\":\"" + id + "\",\"name\":\"L" + id
				+ "\",\"logoUrl\":\"x\"},\"partition\":{\"tableTop\":" + top + ",\"tableButtom\":" + bottom + "},\"teams\":[");
		for (int i = 0; i < n; i++)
			s.append(i > 0 ? "," : "").append("{\"teamId\":\"").append(id * 100 + i).append("\",\"name\":\"T\",\"logoUrl\":\"x\"}");
		return s + "]}";
	}

	/** Each row's background: z zone, t top zone's border row, b the row above the bottom zone, . other; * the user's team. */
	String rows(String name) {
		ListView l = list(name);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			int r = shadowOf(v.getBackground()).getCreatedFromResId();
			int color = ((TextView) v.findViewById(R.id.club)).getCurrentTextColor();
			// Any other background gives '?', which no expected string contains, so an unknown
			// drawable fails the test.
			s.append(r == R.drawable.table_rows ? '.' : r == R.drawable.table_rows_first_places ? 'z'
					: r == R.drawable.table_rows_first_places_bottom ? 't' : r == R.drawable.table_rows_last_places_top ? 'b' : '?');
			// A row whose text is not in the active colour must be white.
			if (color == a.getResources().getColor(R.color.text_active))
				s.append('*');
			else
				assertEquals(0xffffffff, color);
		}
		return s.toString();
	}

	@Test
	public void zones() throws Exception {
		// The first table loses its logo URL and the second gets a logo file name. Table 1 has 20
		// teams with 4 top and 3 bottom zone rows; table 2 has 5 teams with 2 top rows and none at
		// the bottom.
		Files.write(dataDir.resolve("tables.json"), ("{\"leaguesTables\":[" + table(1, 20, 4, 3).replaceFirst(",\"logoUrl\":\"x\"", "")
				+ "," + table(2, 5, 2, 0).replaceFirst("\"x\"", "\"premier_league.png\"") + "]}").getBytes());
		open();
		// no logo for the first league, the second's own
		ViewGroup tabs = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.tabs)).getChildAt(0);
		assertTrue(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[1] == null && ((TextView) tabs.getChildAt(1)).getCompoundDrawables()[1] != null);
		// Traced for table 1: rows 1 to 4 form the top zone, with the fourth marked t as its
		// border and row 3 starred as the user's team. Rows 5 to 16 are plain, row 17 is b, and
		// the 3 bottom rows are z. Table 2 gives z, t, then three plain rows.
		assertEquals("zz*zt............bzzz", rows("L1"));
		assertEquals("zt...", rows("L2"));
	}

	void tabIs(int i) {
		// The pager must be on page i, and a side shadow shows only where another page lies
		// beyond: with two leagues, left from page 1 and right on page 0.
		assertEquals(i, ((ViewPager) f.getView().findViewById(R.id.pager)).getCurrentItem());
		assertEquals(i > 0, f.shadowLeft.getVisibility() == View.VISIBLE);
		assertEquals(i < 1, f.shadowRight.getVisibility() == View.VISIBLE);
	}

	@Test
	public void savedTab() throws Exception {
		// With team 201, the first open shows page 0 and stores the table ids [1,2], and the
		// second open shows page 1. Stored ids that no longer match the served tables send the
		// screen back to page 0.
		useTeam("201");
		open();
		tabIs(0);
		assertEquals("[1,2]", f.getPrefs().getTableIdsJson());
		open();
		tabIs(1);
		f.getPrefs().setTableIdsJson("[1,5]");
		f.getPrefs().save();
		open();
		tabIs(0);
	}

	@Test
	public void cache() {
		open();
		// With the server stopped the tables still show. Once the api_cache preferences are
		// cleared, the screen is empty and shows the connection error toast.
		stopServer();
		assertTrue(open().contains("Kingsmere United"));
		a.getSharedPreferences("api_cache", 0).edit().clear().commit();
		menu(a, 0);
		// Clears earlier toasts so the check sees only one made by this open.
		ShadowToast.reset();
		assertEquals("", open());
		assertEquals(a.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
	}
}
