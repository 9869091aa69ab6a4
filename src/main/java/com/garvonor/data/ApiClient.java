/*
 * Reads and writes the app's server data. Reads go through load, which either fetches JSON with
 * request and parses it with Gson, keeping the raw text under its path in the "api_cache"
 * preferences, or parses what was kept there. Leagues are fetched by refreshLeagues into a pending
 * slot and become visible to getLeagues only after onLeaguesRefreshed. The user's team, language,
 * account and favourites are stored as JSON in the "api_client" preferences. Read failures arrive
 * as DataException, while the two POSTs, sendReaction and sendSettings, throw IOException.
 */
package com.garvonor.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.garvonor.app.ScreenHelper;
import com.garvonor.data.model.Account;
import com.garvonor.data.model.LeagueTeamItem;
import com.garvonor.data.model.LeaguesTables;
import com.garvonor.data.model.LiveMatchDetails;
import com.garvonor.data.model.MatchesInformation;
import com.garvonor.data.model.Notifications;
import com.garvonor.data.model.Team;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The app's way to its server: GETs JSON from the server address of ScreenHelper and parses it
 * with Gson. Each network read keeps its answer in the "api_cache" preferences under its path,
 * which a read FROM_CACHE parses again. The user's own state (team, language, account,
 * favourites, leagues) is kept in the "api_client" preferences.
 */
public class ApiClient {

	/**
	 * Used for both the connect and the read timeout, so each of these waits up to 15 seconds.
	 */
	private static final int TIMEOUT_MS = 15000;
	/**
	 * Gson needs these runtime Types to build lists and tables of the right element type, because
	 * generic types are erased.
	 */
	private static final Type LEAGUE_TEAM_ITEMS = TypeToken.getParameterized(List.class, LeagueTeamItem.class).getType();
	private static final Type TEAMS = TypeToken.getParameterized(List.class, Team.class).getType();
	private static final Type REACTION_COUNTS = TypeToken.getParameterized(Hashtable.class, String.class, Integer.class).getType();
	/**
	 * Keys in the "api_client" preferences; PENDING_LEAGUES holds leagues fetched but not yet
	 * taken on.
	 */
	private static final String TEAM = "team";
	private static final String LANGUAGE = "language";
	private static final String ACCOUNT = "account";
	private static final String FAVORITES = "favorites";
	private static final String LEAGUES = "leagues";
	private static final String PENDING_LEAGUES = "pending_leagues";

	private final Context context;
	private final Gson gson = new Gson();
	private final SharedPreferences cache;
	private final SharedPreferences state;

	public ApiClient(Context context) {
		this.context = context;
		cache = context.getSharedPreferences("api_cache", Context.MODE_PRIVATE);
		state = context.getSharedPreferences("api_client", Context.MODE_PRIVATE);
	}

	public MatchesInformation getMatches(DataSource source) throws DataException {
		return load("matches", source, MatchesInformation.class);
	}

	public Notifications getNotifications(DataSource source) throws DataException {
		return load("notifications", source, Notifications.class);
	}

	public LeaguesTables getLeaguesTables(DataSource source) throws DataException {
		return load("tables", source, LeaguesTables.class);
	}

	public LiveMatchDetails getLiveMatch(String matchId, DataSource source) throws DataException {
		return load("live_match/" + Uri.encode(matchId), source, LiveMatchDetails.class);
	}

	/**
	 * The article's reaction counts, keyed "answer_&lt;reaction id&gt;".
	 */
	public Hashtable<String, Integer> getReactions(String articleId, DataSource source) throws IOException, DataException {
		// The article id is part of the cache path, so each article's counts are cached apart.
		return load("reactions/" + Uri.encode(articleId), source, REACTION_COUNTS);
	}

	public void sendReaction(String articleId, String reactionId) throws IOException {
		// POSTs a form body; no answer is parsed and nothing is cached, and a status other than
		// 200 throws IOException.
		request("reactions/" + Uri.encode(articleId), "application/x-www-form-urlencoded",
				"reaction_id=" + Uri.encode(reactionId));
	}

	/**
	 * Fetches the leagues and keeps them aside until onLeaguesRefreshed.
	 */
	public void refreshLeagues() throws DataException {
		String json = fetch(LEAGUES);
		// Parsed only as a check: an unreadable or empty answer throws before anything is stored,
		// so the pending slot only ever holds parseable text.
		parse(json, LEAGUE_TEAM_ITEMS);
		state.edit().putString(PENDING_LEAGUES, json).apply();
	}

	/**
	 * The leagues last fetched become the ones getLeagues returns.
	 */
	public void onLeaguesRefreshed() {
		String json = state.getString(PENDING_LEAGUES, null);
		if (json != null) {
			// Moves the text in one edit, which also empties the pending slot, so a second call
			// does nothing.
			state.edit().putString(LEAGUES, json).remove(PENDING_LEAGUES).apply();
		}
	}

	/**
	 * Null when no leagues are stored yet.
	 */
	public List<LeagueTeamItem> getLeagues() throws DataException {
		String json = state.getString(LEAGUES, null);
		return json == null ? null : this.<List<LeagueTeamItem>>parse(json, LEAGUE_TEAM_ITEMS);
	}

	/**
	 * The league of the user's team, or null when there is no team or no such stored league.
	 */
	public LeagueTeamItem getLeague() {
		Team team = getTeam();
		List<LeagueTeamItem> leagues;
		try {
			// A stored list that no longer parses counts as no leagues.
			leagues = getLeagues();
		} catch (DataException e) {
			leagues = null;
		}
		if (team != null && leagues != null) {
			for (LeagueTeamItem league : leagues) {
				// The first stored league whose id equals the team's league id is returned.
				if (league.getId() != null && league.getId().equals(team.getLeagueId())) {
					return league;
				}
			}
		}
		return null;
	}

	/**
	 * The team the user chose, or null.
	 */
	public Team getTeam() {
		String json = state.getString(TEAM, null);
		// Parsed directly with Gson rather than through parse, so no DataException arises here.
		return json == null ? null : gson.fromJson(json, Team.class);
	}

	public void setTeam(Team team) {
		// A null team writes a null value, which SharedPreferences treats as removing the key, so
		// getTeam returns null again.
		state.edit().putString(TEAM, team == null ? null : gson.toJson(team)).apply();
	}

	/**
	 * The language the user chose, else the device's.
	 */
	public String getLanguage() {
		// The device default is read on each call and never stored.
		return state.getString(LANGUAGE, Locale.getDefault().getLanguage());
	}

	public void setLanguage(String language) {
		state.edit().putString(LANGUAGE, language).apply();
	}

	public List<Team> getTeams() throws DataException {
		// Always fetched, and FROM_NETWORK still refreshes the cached copy kept under "teams".
		return load("teams", DataSource.FROM_NETWORK, TEAMS);
	}

	/**
	 * Asks the server for the account that goes with the sign-in token, and keeps it.
	 */
	public Account signIn(String token) throws DataException {
		String json = fetch("account?token=" + Uri.encode(token));
		Account account = parse(json, Account.class);
		// Stored only after the answer parsed, so a failed sign-in leaves any earlier account in
		// place.
		state.edit().putString(ACCOUNT, json).apply();
		return account;
	}

	public boolean isSignedIn() {
		// Only checks that an account text is stored.
		return state.contains(ACCOUNT);
	}

	public Account getAccount() {
		String json = state.getString(ACCOUNT, null);
		return json == null ? null : gson.fromJson(json, Account.class);
	}

	public void clearAccount() {
		state.edit().remove(ACCOUNT).apply();
	}

	/**
	 * Every league and team the user may follow.
	 */
	public List<LeagueTeamItem> getFollowList() throws DataException {
		return load("follow", DataSource.FROM_NETWORK, LEAGUE_TEAM_ITEMS);
	}

	/**
	 * The items the user follows; empty until set.
	 */
	public List<LeagueTeamItem> getFavorites() {
		String json = state.getString(FAVORITES, null);
		// Each call parses anew, so every caller gets its own list; its changes reach storage only
		// through setFavorites.
		return json == null ? new ArrayList<LeagueTeamItem>() : gson.<List<LeagueTeamItem>>fromJson(json, LEAGUE_TEAM_ITEMS);
	}

	public void setFavorites(List<LeagueTeamItem> favorites) {
		// Replaces the whole stored list with this one.
		state.edit().putString(FAVORITES, gson.toJson(favorites, LEAGUE_TEAM_ITEMS)).apply();
	}

	/**
	 * Tells the server which notifications this device wants.
	 */
	public void sendSettings(boolean matchNotifications, boolean postNotifications, String udid) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("matchNotifications", matchNotifications);
		body.addProperty("postNotifications", postNotifications);
		body.addProperty("udid", udid);
		request("settings", "application/json; charset=utf-8", body.toString());
	}

	/**
	 * Parses the server's answer for path, then keeps it in the cache; or parses the cached one.
	 */
	private <T> T load(String path, DataSource source, Type type) throws DataException {
		// A cache read throws DataException when nothing was kept for the path; it does not fall
		// back to fetching.
		if (source == DataSource.FROM_CACHE) {
			String json = cache.getString(path, null);
			if (json == null) {
				throw new DataException("nothing cached for " + path);
			}
			return parse(json, type);
		}
		String json = fetch(path);
		T result = parse(json, type);
		// Cached only after parsing succeeded, so an unreadable answer never replaces a good
		// cached one.
		cache.edit().putString(path, json).apply();
		return result;
	}

	private <T> T parse(String json, Type type) throws DataException {
		T result;
		try {
			result = gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new DataException("unreadable data: " + e.getMessage(), e);
		}
		// Gson yields null for empty input or a JSON null, and both count as no data.
		if (result == null) {
			throw new DataException("empty data");
		}
		return result;
	}

	private String fetch(String path) throws DataException {
		try {
			return request(path, null, null);
		} catch (IOException e) {
			// Keeps the IOException as the cause so the reason is not lost.
			throw new DataException("can't get " + path, e);
		}
	}

	/**
	 * GETs path, or POSTs body to it when body is not null, and returns the answer's text. Any
	 * status other than 200 is an IOException.
	 */
	private String request(String path, String contentType, String body) throws IOException {
		// The path is appended as it is; callers encode their variable parts with Uri.encode, so a
		// match id "a b" becomes "live_match/a%20b".
		URL url = new URL(ScreenHelper.getInstance(context).getServerUrl() + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Without a body the connection keeps its default GET method.
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			// Any other status, other 2xx codes included, is an IOException, so only a 200 yields
			// text.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + path);
			}
			return readText(connection.getInputStream());
		} finally {
			// Disconnects whether reading succeeded or threw.
			connection.disconnect();
		}
	}

	private static String readText(InputStream in) throws IOException {
		StringBuilder text = new StringBuilder();
		// Decoded as UTF-8 whatever charset the server names; closing the reader also closes the
		// stream.
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			char[] buffer = new char[4096];
			// Reads chunks of up to 4096 chars until read returns -1 at the end of the stream.
			for (int n; (n = reader.read(buffer)) != -1; ) {
				text.append(buffer, 0, n);
			}
		}
		return text.toString();
	}
}
