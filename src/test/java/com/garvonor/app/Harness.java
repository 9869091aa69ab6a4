package com.garvonor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonor.stub.FanServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Serves a copy of stubs/data on a free port of this machine and points the app at it. */
public final class Harness {

	static HttpServer server;
	/** The folder served, a copy that POSTs may change. */
	static Path dataDir;

	public static void startServer() throws IOException {
		Path copy = dataDir = Files.createTempDirectory("fan-data");
		Path data = new File("stubs/data").toPath();
		try (Stream<Path> paths = Files.walk(data)) {
			for (Path p : (Iterable<Path>) paths::iterator)
				Files.copy(p, copy.resolve(data.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		server = FanServer.start(copy.toFile(), 0);
		pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public static void pointAt(String url) {
		ScreenHelper prefs = ScreenHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.setServerUrl(url);
		prefs.save();
	}

	public static void stopServer() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < Integer.getInteger("waitSteps", 500); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The texts of the shown TextViews of a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
