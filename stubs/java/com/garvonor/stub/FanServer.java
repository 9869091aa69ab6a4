package com.garvonor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's own server, which can't be had: serves a data folder over HTTP on
 * 127.0.0.1. Plain JDK only, so it also runs alone:
 * {@code java stubs/java/com/garvonor/stub/FanServer.java stubs/data 8080}.
 * <p>
 * GET /path (query ignored) answers the file path, else path.json, else path.html, else 404. In
 * .json and .html text, {{server}} becomes this server's address, {{date:N}} the yyyy-MM-dd of
 * today + N days, {{dm:N}} its d-M, and {{epoch:N}} now + N in unix seconds. POST
 * /reactions/ID with body reaction_id=R adds one to "answer_R" in reactions/ID.json; any other
 * POST stores its body as path.json.
 */
public class FanServer implements HttpHandler {

	private static final Pattern TOKEN = Pattern.compile("\\{\\{(server|date|dm|epoch)(?::(-?\\d+))?\\}\\}");
	private static final Pattern COUNT = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\\d+)");

	private final File dataDir;
	private HttpServer server;

	private FanServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Starts serving dataDir on 127.0.0.1:port; port 0 picks a free one (see getAddress()).
	 */
	public static HttpServer start(File dataDir, int port) throws IOException {
		FanServer handler = new FanServer(dataDir);
		handler.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		handler.server.createContext("/", handler);
		handler.server.start();
		return handler.server;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/data");
		HttpServer server = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Serving " + dir + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			File file = new File(dataDir, path);
			if (!file.isFile()) {
				file = new File(dataDir, path + ".json");
			}
			if (!file.isFile()) {
				file = new File(dataDir, path + ".html");
			}
			String name = file.getName();
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				file = new File(dataDir, path + ".json");
				write(file, path.startsWith("reactions/") ? addReaction(file, body) : body);
				send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
			} else if (!file.isFile()) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (name.endsWith(".json") || name.endsWith(".html")) {
				String type = name.endsWith(".json") ? "application/json" : "text/html";
				send(exchange, 200, type + "; charset=utf-8", replaceTokens(read(file)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * The counts of file with one more vote for the reaction that body names.
	 */
	private static String addReaction(File file, String body) throws IOException {
		String reactionId = "";
		for (String pair : body.split("&")) {
			if (pair.startsWith("reaction_id=")) {
				reactionId = URLDecoder.decode(pair.substring("reaction_id=".length()), "UTF-8");
			}
		}
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		Matcher m = COUNT.matcher(file.isFile() ? read(file) : "");
		while (m.find()) {
			counts.put(m.group(1), Integer.valueOf(m.group(2)));
		}
		String key = "answer_" + reactionId;
		counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
		StringBuilder json = new StringBuilder();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			json.append(json.length() == 0 ? "{\"" : ",\"").append(e.getKey()).append("\":").append(e.getValue());
		}
		return json.append('}').toString();
	}

	private String replaceTokens(String text) {
		Matcher m = TOKEN.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, n);
			String value;
			if ("server".equals(m.group(1))) {
				value = "http://127.0.0.1:" + server.getAddress().getPort();
			} else if ("epoch".equals(m.group(1))) {
				value = Long.toString(System.currentTimeMillis() / 1000 + n);
			} else {
				String pattern = "date".equals(m.group(1)) ? "yyyy-MM-dd" : "d-M";
				value = new SimpleDateFormat(pattern, Locale.ROOT).format(day.getTime());
			}
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		return m.appendTail(out).toString();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
