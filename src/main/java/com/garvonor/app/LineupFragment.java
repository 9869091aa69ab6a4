/*
 * Shows the two teams' lineups side by side, with substitution icons and minutes next to the
 * players involved. newInstance stores the lineup and substitutions as JSON arguments, and
 * onCreate loads the headline strings and creates a LineupAdapter. initViews collects a row's
 * views into a LineupViewHolder, and bindLineups fills them. bindLineups binds both players, hides
 * every substitution view, then walks the home and away substitutions; bindSubstitution maps each
 * match to one of six slots, which setSubstitutionSlot draws.
 */
package com.garvonor.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvonor.data.model.LiveMatchDetails;
import com.garvonor.data.model.LiveMatchDetails.LineUp;
import com.garvonor.data.model.LiveMatchDetails.Substitutions;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LineupFragment extends Fragment{

	private static LineupFragment instance;
	/**
	 * Loaded in onCreate from match_page_lineups_strings; the first entry becomes the list header.
	 */
	String [] headlines;
	Activity activity;
	private LineupAdapter adapter;
	
	public static LineupFragment newInstance(LineUp lineup, Substitutions substitutions) {
		instance = new LineupFragment();
		Gson gson = new Gson();

		String lineupJson = gson.toJson(lineup);
		String substitutionJson = gson.toJson(substitutions);
		
		Bundle args = new Bundle(2);
		args.putString("lineup", lineupJson);
		args.putString("substitutions", substitutionJson);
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
		// Needs the activity stored by onAttach, which runs before onCreate.
		headlines = activity.getResources().getStringArray(R.array.match_page_lineups_strings);
		adapter = new LineupAdapter(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.match_page_list_fragment, container, false);

		TextView headline = (TextView) inflater.inflate(R.layout.match_lineup_headline_row, null);
		headline.setText(headlines[0]);
		
		ListView lineupsListView = (ListView) view.findViewById(R.id.match_page_list);
		lineupsListView.addHeaderView(headline);
		lineupsListView.setAdapter(adapter);
		
		FontManager.getInstance(getActivity()).applyFonts(view);
		return view;
	}
	
	@Override
	public void onDestroy() {
		activity = null;
		super.onDestroy();
	}
	
	void initViews(View rowView, LineupViewHolder viewHolder){
		viewHolder.homeNumber = (TextView) rowView.findViewById(R.id.home_team_player_number);
		viewHolder.homeName = (TextView) rowView.findViewById(R.id.home_team_player_name);
		viewHolder.awayNumber = (TextView) rowView.findViewById(R.id.away_team_player_number);
		viewHolder.awayName = (TextView) rowView.findViewById(R.id.away_team_player_name);
		//Scondary substitution
		viewHolder.homeSubMinute = (TextView) rowView.findViewById(R.id.home_team_sub_minute);
		viewHolder.awaySubMinute = (TextView) rowView.findViewById(R.id.away_team_sub_minute);
		viewHolder.homeSubImg = (ImageView) rowView.findViewById(R.id.home_team_sub_img);
		viewHolder.awaySubImg = (ImageView) rowView.findViewById(R.id.away_team_sub_img);
		//Third substitution
		viewHolder.homeSubAgainMinute = (TextView) rowView.findViewById(R.id.home_team_sub_again_minute);
		viewHolder.awaySubAgainMinute = (TextView) rowView.findViewById(R.id.away_team_sub_again_minute);
		viewHolder.homeSubAgainImg = (ImageView) rowView.findViewById(R.id.home_team_sub_again_img);
		viewHolder.awaySubAgainImg = (ImageView) rowView.findViewById(R.id.away_team_sub_again_img);
	}
	
	void bindLineups(LineUp.LineupData[] lineupData, LineupViewHolder viewHolder, Substitutions substitutions){
		// Each name column gets a quarter of the screen width, e.g. 270 px on a 1080 px screen.
		int itemWidth = ScreenHelper.getInstance(activity).getScreenWidth()/4;
		viewHolder.homeName.setWidth(itemWidth);
		viewHolder.awayName.setWidth(itemWidth);
		
		// Index 0 of the pair is the home player and index 1 the away player.
		String homeFullName = bindPlayer(viewHolder.homeName, viewHolder.homeNumber, lineupData[0]);
		String awayFullName = bindPlayer(viewHolder.awayName, viewHolder.awayNumber, lineupData[1]);
	
		//Hide all substitutions layouts
		viewHolder.homeSubImg.setVisibility(View.GONE);
		viewHolder.awaySubImg.setVisibility(View.GONE);
		viewHolder.homeSubMinute.setVisibility(View.GONE);
		viewHolder.awaySubMinute.setVisibility(View.GONE);
		viewHolder.homeSubAgainImg.setVisibility(View.GONE);
		viewHolder.awaySubAgainImg.setVisibility(View.GONE);
		viewHolder.awaySubAgainMinute.setVisibility(View.GONE);
		viewHolder.homeSubAgainMinute.setVisibility(View.GONE);
		
		// Shared by the home and away loops, this list records names seen coming on, so a later
		// substitution off for the same name goes to the second slot.
		List<String> playersIn = new ArrayList<String>();
		
		// If either side's list is null, no substitution is shown at all, even for the side that
		// has one.
		if (substitutions.getHome() == null || substitutions.getAway() == null){
			return;
		}		
		for (int i = 0; i < substitutions.getNumOfHomeSubs(); i++){
			bindSubstitution(viewHolder, substitutions, homeFullName, playersIn, i, true);
		}
		
		for (int i = 0; i < substitutions.getNumOfAwaySubs(); i++){
			bindSubstitution(viewHolder, substitutions, awayFullName, playersIn, i, false);			
		}			
	}
	
	/**
	 * Marks the row's player when the substitution at index names them. Slots 1 to 3 are home and
	 * 4 to 6 are away (base 0 or 3). Within a side, 1 is coming on, 2 is going off, and 3 is going
	 * off after coming on earlier in this pass. Example: a home player brought on at 60 and taken
	 * off at 85 shows slot 1 with 60` and slot 3 with 85`, provided the substitution on comes
	 * first in the list.
	 */
	private void bindSubstitution(LineupViewHolder viewHolder, Substitutions substitutions, String fullName, List<String> playersIn, int index, boolean isHome){		
		int layoutBase = 0;
		String subMinute;
		LiveMatchDetails.Substitutions.SubstitutionData subData;
		if (isHome){
			layoutBase = 0;
			subMinute = substitutions.getHome().get(index).getMinute() + "`";
			subData = substitutions.getHome().get(index);
		} else {
			layoutBase = 3;
			subMinute = substitutions.getAway().get(index).getMinute() + "`";
			subData = substitutions.getAway().get(index);
		}
		
		// The row's name matches only if it equals the trimmed substitution name exactly, case
		// included.
		if(fullName != null){
			if (fullName.equals(subData.getPlayerIn().trim())){
				playersIn.add(fullName);
				setSubstitutionSlot(1 + layoutBase, subMinute, viewHolder);
			} else if (fullName.equals(subData.getPlayerOut().trim())){
				if (playersIn.contains(fullName)){
					setSubstitutionSlot(3 + layoutBase, subMinute, viewHolder);
				} else{
					setSubstitutionSlot(2 + layoutBase, subMinute, viewHolder);	
				}				
			}
		}
	}
		
	/**
	 * Shows the number and an abbreviated name, or hides both when this side has no player. It
	 * returns the trimmed full name, or an empty string, for substitution matching. A name with a
	 * space becomes the first initial, a dot and everything from the first space on, e.g. Abc Defg
	 * shows as A. Defg and Abc De Fgh as A. De Fgh.
	 */
	private String bindPlayer(TextView playerName, TextView playerNumber, LineUp.LineupData data){
		String fullName = "";
		if (data != null){
			fullName = data.getPlayer().trim();
			playerName.setVisibility(View.VISIBLE);
			playerNumber.setVisibility(View.VISIBLE);				
			String showingName;
			if (fullName.contains(" ")){
				showingName = fullName.charAt(0) + "." + fullName.substring(fullName.indexOf(' '));
			} else {
				showingName = fullName;
			}
			playerNumber.setText(data.getNumber());
			playerName.setText(showingName);
		} else {
			playerName.setVisibility(View.GONE);
			playerNumber.setVisibility(View.GONE);
		}
		return fullName;
	}
	
	/**
	 * Slots outside 1 to 6 change nothing. Slots 1 and 4 use the sub-in icon and the others the
	 * sub-out icon. Slots 3 and 6 draw into the second (again) views, so a player can show both an
	 * on and an off.
	 */
	private void setSubstitutionSlot(int slot, String minute, LineupViewHolder viewHolder){
		switch(slot){
			case 1:
				viewHolder.homeSubImg.setImageResource(R.drawable.icn_lineup_sub_in);
				viewHolder.homeSubMinute.setText(minute);
				viewHolder.homeSubImg.setVisibility(View.VISIBLE);
				viewHolder.homeSubMinute.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.homeSubImg.setImageResource(R.drawable.icn_lineup_sub_out);
				viewHolder.homeSubMinute.setText(minute);
				viewHolder.homeSubImg.setVisibility(View.VISIBLE);
				viewHolder.homeSubMinute.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.homeSubAgainImg.setImageResource(R.drawable.icn_lineup_sub_out);
				viewHolder.homeSubAgainMinute.setText(minute);
				viewHolder.homeSubAgainImg.setVisibility(View.VISIBLE);
				viewHolder.homeSubAgainMinute.setVisibility(View.VISIBLE);
				break;
			case 4:
				viewHolder.awaySubImg.setImageResource(R.drawable.icn_lineup_sub_in);
				viewHolder.awaySubMinute.setText(minute);
				viewHolder.awaySubImg.setVisibility(View.VISIBLE);
				viewHolder.awaySubMinute.setVisibility(View.VISIBLE);
				break;
			case 5:
				viewHolder.awaySubImg.setImageResource(R.drawable.icn_lineup_sub_out);
				viewHolder.awaySubMinute.setText(minute);
				viewHolder.awaySubImg.setVisibility(View.VISIBLE);
				viewHolder.awaySubMinute.setVisibility(View.VISIBLE);
				break;
			case 6:
				viewHolder.awaySubAgainImg.setImageResource(R.drawable.icn_lineup_sub_out);
				viewHolder.awaySubAgainMinute.setText(minute);
				viewHolder.awaySubAgainImg.setVisibility(View.VISIBLE);
				viewHolder.awaySubAgainMinute.setVisibility(View.VISIBLE);
				break;
		}		
	}
}
