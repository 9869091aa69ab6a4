/*
 * Shared test plumbing. startServer copies stubs/data to a temp folder, serves it with FanServer
 * on a port the OS picks and stores that address in the app's settings, so it must run before any
 * activity loads data. launch records each controller in a static list that closeActivities
 * drains, and end closes those activities before stopping the server. waitFor and settle pump the
 * main looper with short sleeps so background loads can post back, and texts flattens visible text
 * for assertions.
 */
package com.garvonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvonor.data.ApiClient;
import com.garvonor.data.model.Team;
import com.garvonor.stub.FanServer;
import com.garvonor.tottenham.R;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Serves a copy of stubs/data on a free port of this machine, points the app at it, and drives the app. */
public final class Harness {

	static HttpServer server;
	/**
	 * Static, so controllers stay listed across tests until closeActivities empties the list.
	 */
	private static final List<ActivityController<?>> launched = new ArrayList<>();
	/** The folder served, a copy that POSTs may change. */
	static Path dataDir;

	public static void startServer() throws IOException {
		Path data = new File("stubs/data").toPath();
		dataDir = Files.createTempDirectory("fan-data");
		try (Stream<Path> paths = Files.walk(data)) {
			// Files.walk yields the root first and each directory before its contents, so every
			// folder exists before files are copied into it. Copying a directory only creates it.
			for (Path p : (Iterable<Path>) paths::iterator)
				Files.copy(p, dataDir.resolve(data.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		// Port 0 lets the OS pick a free port, which is read back from the server's address below.
		server = FanServer.start(dataDir.toFile(), 0);
		pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public static void pointAt(String url) {
		ScreenHelper prefs = ScreenHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.setServerUrl(url);
		prefs.save();
	}

	/** Closes the activities launched, as leaving the app does, so the next ones' screens start afresh. */
	public static void closeActivities() {
		for (ActivityController<?> controller : launched) {
			// finish comes before close, as leaving the app does; close then takes the controller
			// through the rest of its lifecycle.
			controller.get().finish();
			controller.close();
		}
		launched.clear();
	}

	public static void stopServer() {
		if (server != null)
			server.stop(0);
		// Cleared after stopping, so a second call does nothing.
		server = null;
	}

	/** The end of a test: closes the activities launched and stops the server. */
	public static void end() {
		closeActivities();
		stopServer();
	}

	/** Chooses the served team with that id and stores the served leagues, as a first run does. */
	public static Team useTeam(String id) throws Exception {
		ApiClient client = Application.getApiClient();
		// If no team has the id, whatever team was set before stays. The loop does not stop at a
		// match, so with a duplicate id the last one wins.
		for (Team team : client.getTeams())
			if (team.getId().equals(id))
				client.setTeam(team);
		client.refreshLeagues();
		client.onLeaguesRefreshed();
		return client.getTeam();
	}

	/** Starts the activity as the system would; end() closes it. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume up to visible, so it is on
		// screen when returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller);
		return controller;
	}

	/** MainActivity for team 101, once its first screen has loaded. */
	public static MainActivity startMain() throws Exception {
		useTeam("101");
		MainActivity activity = launch(MainActivity.class, null).get();
		settle();
		return activity;
	}

	/** Taps the left menu's entry: 0 Matches, 1 Tables, 2 Notifications, 3 Follow, 4 Settings. */
	public static void menu(MainActivity activity, int position) {
		((ListView) activity.findViewById(R.id.left_menu)).performItemClick(null, position, 0);
		settle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		// 500 rounds with a 20 ms sleep make the ten seconds. The condition is checked after each
		// idle, so one that already holds returns after a single idle.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper for half a second, so background loads finish and post their results. */
	public static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		// A last idle runs anything posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews of a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not visible cuts off its whole subtree, so none of its texts are
		// collected.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and other TextView subclasses count as well; empty texts add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
