/*
 * Shows match events as a vertical timeline, with home events on one side and away events on the
 * other. newInstance stores the events as JSON in the arguments, and onCreateView builds the list
 * and its EventsAdapter. The adapter calls bindEvent for each row, which passes the row to
 * bindSubstitution or bindEventIcon; both of those use bindPlayerName. The helpers read resources
 * through the activity stored by onAttach and cleared in onDestroy.
 */
package com.garvonor.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.data.model.Event;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

import java.util.List;

public class EventsFragment extends Fragment {

	/**
	 * Holds the most recently created fragment; each newInstance call replaces it.
	 */
	private static EventsFragment instance;
	Activity activity;
	
	private EventsAdapter adapter;

	public static EventsFragment newInstance(List<Event> events) {
		instance = new EventsFragment();
		Gson gson = new Gson();
		String eventsJson = gson.toJson(events);
		
		Bundle args = new Bundle(1);
		args.putString("events", eventsJson);
		instance.setArguments(args);

		return instance;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View highlightsView = inflater.inflate(R.layout.match_page_list_fragment, container, false);
		View startLayout = inflater.inflate(R.layout.live_match_start, (ViewGroup)highlightsView.findViewById(R.id.first_layout));
		
		ListView highlightsListView = (ListView) highlightsView.findViewById(R.id.match_page_list);		
		// The start layout comes after every event row, and the spacer added next sits above them.
		highlightsListView.addFooterView(startLayout);
		highlightsListView.setDividerHeight(0);
		
	    addHeaderSpacing(highlightsListView);		
		// The adapter is built here rather than in onCreate, so it is rebuilt from the arguments
		// each time the view is created.
		adapter = new EventsAdapter(this);
		highlightsListView.setAdapter(adapter);
		return highlightsView;
	}
	
	@Override
	public void onDestroy() {
		activity = null;
		super.onDestroy();
	}
	
	private void addHeaderSpacing (ListView highlightsListView){
		// Create dummy header view to add 12 dp padding top
		View headView = new View(activity);		
		// The spacer is 1 px wide and 12 dp tall; only its height matters in the list.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (1, CommonUtils.dpToPx(activity, 12.0F));
        headView.setLayoutParams(params);
        highlightsListView.addHeaderView(headView);      
	}
	
	void bindEvent(View rowView, Event event, int position) {
		TextView eventTime = (TextView) rowView.findViewById(R.id.live_match_row_minutes);
		eventTime.setTextColor(Color.WHITE);
		// The minute starts white on every row; bindEventIcon recolours it for goals.
		eventTime.setText(event.getMinute() + "'");

		// Any orientation other than home is laid out on the away side.
		if (event.getOrientation().equals("home")) {
			rowView.findViewById(R.id.home_layout).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.away_layout).setVisibility(View.GONE);
		} else {
			rowView.findViewById(R.id.home_layout).setVisibility(View.GONE);
			rowView.findViewById(R.id.away_layout).setVisibility(View.VISIBLE);
		}
		
		// This is the same test EventsAdapter used to choose the row layout, so the view ids
		// looked up below exist in that row.
		if (event.getEvent().equals("sub")){
			bindSubstitution(rowView, event, position);
		} else {
			bindEventIcon(rowView, eventTime, event, position);
		}
	}	
	
	private void bindSubstitution(View rowView, Event event, int position){
		TextView eventPlayerIn;
		TextView eventPlayerOut;
		if (event.getOrientation().equals("home")) {
			// On substitution rows the top text holds the player coming on and the bottom text the
			// player going off.
			eventPlayerIn = (TextView) rowView.findViewById(R.id.home_team_text_top);
			eventPlayerOut = (TextView) rowView.findViewById(R.id.home_team_text_bottom);
		} else {			
			eventPlayerIn = (TextView) rowView.findViewById(R.id.away_team_text_top);
			eventPlayerOut = (TextView) rowView.findViewById(R.id.away_team_text_bottom);
		}
		
		bindPlayerName(rowView, eventPlayerIn, event.getPlayerIn());
		bindPlayerName(rowView, eventPlayerOut, event.getPlayerOut());
	}
	
	private void bindEventIcon(View rowView, TextView eventTime, Event event, int position){
		TextView eventText;
		ImageView eventImg;
		if (event.getOrientation().equals("home")) {
			eventText = (TextView) rowView.findViewById(R.id.home_team_event_text);
			eventImg = (ImageView) rowView.findViewById(R.id.home_team_event_img);
		} else {
			eventText = (TextView) rowView.findViewById(R.id.away_team_event_text);
			eventImg = (ImageView) rowView.findViewById(R.id.away_team_event_img);
		}
		
		bindPlayerName(rowView, eventText, event.getPlayer());
		
		if (event.getEvent().equals("yellow_card")) {
			eventImg.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.icn_match_ycard));
		} else if (event.getEvent().equals("red_card") || event.getEvent().equals("yellow_card2")) {
			// A second yellow card uses the same icon as a red card.
			eventImg.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.icn_match_rcard));
		} else {
			// Any event type that contains goal gets the goal icon and the active colour on its
			// minute. Other types leave the icon as the layout sets it.
			if (event.getEvent().contains("goal")) {			
				eventImg.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.icn_match_goal));
				eventTime.setTextColor(activity.getResources().getColor(R.color.text_active));
			}
		}
	}
	
	private void bindPlayerName(View rowView, TextView eventText, String playerName){
		// A missing name clears the text.
		if(playerName == null){
			eventText.setText("");
  		} else {
	  		playerName = playerName.trim();
	  		// Long names are split over two lines at a space
	  		if(playerName.length() > 14 && playerName.indexOf(' ') >= 0){
	  			// Change timeline height
	  			ImageView timeline = (ImageView) rowView.findViewById(R.id.timeline);
	  			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeline.getLayoutParams();	  			
	  			// Each split name makes the timeline 10 dp taller, so a substitution row with two
	  			// long names grows by 20 dp.
	  			params.height = params.height + CommonUtils.dpToPx(activity, 10.0F);	  			
	  			timeline.setLayoutParams(params);
	  			int spaceAmount = playerName.length() - playerName.replace(" ","").length();
	  			// The default split is at the last space. For Abc Defghij Klmno (two spaces) the
	  			// top line Abc Defghij fits in 14 characters, so the result is Abc Defghij over
	  			// Klmno. For Abcdefgh Ijklmnop Qr the top line would be 17 characters, so the
	  			// split moves to the first space, giving Abcdefgh over Ijklmnop Qr.
	  			String topLine =  playerName.substring(0, playerName.lastIndexOf(' '));
	  			String bottomLine;
  				bottomLine = playerName.substring(playerName.lastIndexOf(' ') + 1);	  			
	  			//set spaces
	  			if(spaceAmount > 1){
	  				if(topLine.length() > 14){
	  					topLine = playerName.substring(0, playerName.indexOf(' '));
	  					bottomLine = playerName.substring(playerName.indexOf(' ') + 1);	  			
	  				}
	  			}	  			
	  			eventText.setText(topLine + "\n" + bottomLine);	  
  		} else {
  			eventText.setText(playerName);
  		}
  	}
  }
}
