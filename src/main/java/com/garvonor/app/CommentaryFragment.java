/*
 * Shows a match's commentary as a list. newInstance serializes the entries to JSON in the
 * arguments under commentary_data_list, and getCommentaries parses them back when onCreate builds
 * the adapter. onAttach stores the activity the adapter uses to inflate rows, and onDestroy clears
 * it.
 */
package com.garvonor.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvonor.data.model.LiveMatchDetails;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommentaryFragment extends Fragment {

	/**
	 * Holds the most recently created fragment; each newInstance call overwrites it.
	 */
	private static CommentaryFragment instance;
	Activity activity;
	
	private CommentaryAdapter adapter;
		
	public static CommentaryFragment newInstance(List<LiveMatchDetails.Commentary.CommentaryData> commentaryDataList){
		instance = new CommentaryFragment();
		Gson gson = new Gson();
		String commentariesJson = gson.toJson(commentaryDataList);
		Bundle args = new Bundle(1);
		args.putString("commentary_data_list", commentariesJson);
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach, so the adapter can rely on the stored activity and on the arguments
		// set by newInstance.
		adapter = new CommentaryAdapter(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView commentaryListView = (ListView) inflater.inflate(R.layout.match_page_list_fragment, null);
		commentaryListView.setAdapter(adapter);
		return commentaryListView;
	}
	
	@Override
	public void onDestroy() {
		activity = null;
		super.onDestroy();
	}
	
	final List<LiveMatchDetails.Commentary.CommentaryData> getCommentaries(){
		Gson gson = new Gson();
		// The type token gives Gson the generic list type, which a plain class literal can't
		// carry.
		TypeToken<List<LiveMatchDetails.Commentary.CommentaryData>> token = new CommentaryTypeToken(this);
		return gson.fromJson(getArguments().getString("commentary_data_list"), token.getType());
	}
}
