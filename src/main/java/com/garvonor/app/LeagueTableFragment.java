/*
 * Shows one league table as a list, one instance per table page. newInstance serializes the table
 * to JSON in the argument bundle, and onCreateView parses it back with a type token, reads the
 * favourite team id from the API client and attaches a LeagueTableAdapter and a row click listener
 * to the list.
 */
package com.garvonor.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvonor.data.ApiClient;
import com.garvonor.data.model.LeaguesTables;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class LeagueTableFragment extends Fragment {

	LeaguesTables.LeagueTable leagueTable = null;
	TablesCallbacks listener;
	String teamId;
	private ListView listView;
	private LeagueTableAdapter adapter;
	private Gson gson;
	ApiClient dataStore;

	@Override
	public void onAttach(Activity activity) {
		// The hosting activity must implement TablesCallbacks; any other activity makes this cast
		// throw ClassCastException.
		listener = (TablesCallbacks) activity;
		super.onAttach(activity);
	}

	public static Fragment newInstance(LeaguesTables.LeagueTable leagueTable) {
		LeagueTableFragment f = new LeagueTableFragment();
		f.gson = new Gson();
		Bundle args = new Bundle(1);
		args.putString("league_table", f.gson.toJson(leagueTable));
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_table_for_view_pager,
				container, false);
		FontManager.getInstance(getActivity()).applyFonts(view);
		// Created again here because a fragment the system recreates from its arguments is built
		// with the no-argument constructor, so the Gson set in newInstance is not there.
		gson = new Gson();

		Bundle args = getArguments();
		Type leagueTableToken = new LeagueTableTypeToken(this).getType();
		leagueTable = gson.fromJson(args.getString("league_table"), leagueTableToken);

		dataStore = Application.getApiClient();
		teamId = dataStore.getTeam().getId();
		adapter = new LeagueTableAdapter(this);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new LeagueRowClickListener(this));
		listView.setAdapter(adapter);
		return view;
	}
}
