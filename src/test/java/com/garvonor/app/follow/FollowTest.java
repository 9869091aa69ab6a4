/*
 * Tests following teams from the screen at menu item 3 for a user whose team is 101. The list
 * first holds only followed teams, the all toggle shows every team, and ticking a box stores the
 * team among the favourites. favs() reads the stored favourites through a new ApiClient on the
 * application. box() and tap() find a row by its text, and tap() returns the box looked up again
 * after the list settles.
 */
package com.garvonor.app.follow;

import static com.garvonor.app.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvonor.app.Application;
import com.garvonor.app.MainActivity;
import com.garvonor.data.ApiClient;
import com.garvonor.data.model.LeagueTeamItem;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	MainActivity a;
	ListView list;

	@Before
	public void up() throws Exception {
		startServer();
		useTeam("101");
	}

	@After
	public void down() {
		end();
	}

	void open() {
		a = launch(MainActivity.class, null).get();
		settle();
		menu(a, 3);
		list = a.findViewById(R.id.list);
		assertTrue(waitFor(() -> list.getAdapter() != null));
	}

	void all() {
		a.findViewById(R.id.all_toggle).performClick();
		settle();
	}

	CheckBox box(String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).equals(name + "\n"))
				return list.getChildAt(i).findViewById(R.id.follow_checkbox);
		return null;
	}

	CheckBox tap(String name) {
		CheckBox b = box(name);
		b.performClick();
		settle();
		// The box is looked up again because the list may rebuild its rows after the change.
		return box(name);
	}

	List<LeagueTeamItem> favs() {
		return new ApiClient(RuntimeEnvironment.getApplication()).getFavorites();
	}

	@Test
	public void followJob() {
		open();
		// Nothing is followed yet, so the list is empty until the all toggle shows all six teams.
		assertEquals(0, list.getCount());
		all();
		assertEquals(6, list.getCount());
		assertTrue(tap("Dunmore City").isChecked());
		assertEquals("102", favs().get(0).getId());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains("Ashvale Wanderers fan follow"));
		// After the activities close and the screen reopens, only the one followed team is listed,
		// read back from storage.
		closeActivities();
		open();
		assertEquals(1, list.getCount());
		assertTrue(box("Dunmore City").isChecked());
	}

	@Test
	public void unsupportedAndUnfollow() {
		open();
		all();
		// This team is not ticked at once; a dialog asks first. The negative button leaves it
		// unfollowed with no favourites stored.
		assertFalse(tap("Kingsmere United").isChecked());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Content for Kingsmere United is not available yet. Follow anyway?", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(box("Kingsmere United").isChecked());
		assertTrue(favs().isEmpty());
		tap("Kingsmere United");
		d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(box("Kingsmere United").isChecked());
		assertEquals("103", favs().get(0).getId());
		// With two teams followed, unticking one shows the removal toast. The list then has one
		// row and the all toggle is off.
		tap("Dunmore City");
		tap("Kingsmere United");
		assertEquals("You have removed Kingsmere United", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		assertFalse(((CheckBox) a.findViewById(R.id.all_toggle)).isChecked());
		assertTrue(box("Dunmore City").isChecked());
		assertEquals("102", favs().get(0).getId());
	}

	@Test
	public void twentyFollowsWithoutAsking() {
		// With twenty favourites already stored, following one more opens no dialog and makes 21.
		Application.getApiClient().setFavorites(new Gson().fromJson("[{}" + ",{}".repeat(19) + "]",
				new TypeToken<List<LeagueTeamItem>>() {}.getType()));
		open();
		all();
		assertTrue(tap("Brackley Forge").isChecked());
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(21, favs().size());
	}
}
