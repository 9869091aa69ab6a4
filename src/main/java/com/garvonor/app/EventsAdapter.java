/*
 * Turns match events into timeline rows for EventsFragment. The constructor decodes the events
 * from the fragment's events argument. getView then picks a row shape for each event and lets the
 * fragment's bindEvent fill it. convertView is ignored, so every call builds a fresh row, and each
 * row gets its fonts from FontManager.
 */
package com.garvonor.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.data.model.Event;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class EventsAdapter extends BaseAdapter {
	
	private List<Event> events;
	final EventsFragment fragment;
		
	public EventsAdapter(EventsFragment eventsFragment){
		this.fragment = eventsFragment;
		Bundle args = this.fragment.getArguments();		
		String eventsJson = args.getString("events");
		TypeToken<List<Event>> token = new EventTypeToken(this);
		Gson gson = new Gson();
		events = gson.fromJson(eventsJson, token.getType());
	}

	@Override
	public int getCount() {
		// A null result from Gson, such as for a missing argument, counts as an empty list.
		return events == null ? 0 : events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		final Event event = events.get(position);
		
		// An event of ext type Enetpulse::Event at minute 0 is drawn as a full-width start image
		// instead of a text row, and bindEvent is skipped for it.
		if (event.getExtObjType().equals("Enetpulse::Event") && event.getMinute() == 0) {
			rowView = new ImageView(fragment.activity);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams
	                (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			((ImageView) rowView).setImageDrawable(fragment.activity.getResources().getDrawable(R.drawable.match_highlight_start_icn));
			rowView.setLayoutParams(params);
		} else {
			LayoutInflater inflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			// Substitutions use their own layout, which holds the player-in and player-out text
			// views that bindSubstitution looks up.
			if (event.getEvent().equals("sub")){				
				rowView = inflater.inflate(R.layout.highlights_sub_row, null);
			} else {
				rowView = inflater.inflate(R.layout.highlights_row, null);	
			}
			fragment.bindEvent(rowView, event, position);		
			//Set 2dp top padding for the first row
			if (position == 0) {			
				ImageView timeline = (ImageView) rowView.findViewById(R.id.timeline);
				timeline.setPadding(0, CommonUtils.dpToPx(fragment.activity, 2.0F),0,0);
			}
		}
		FontManager.getInstance(fragment.activity).applyFonts(rowView);
		return rowView;

	}
}
