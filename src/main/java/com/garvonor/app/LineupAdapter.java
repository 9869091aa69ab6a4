/*
 * Parses its data once in the constructor from two JSON strings in the fragment's arguments,
 * "lineup" and "substitutions", and then only serves rows. New rows are inflated from
 * match_lineup_row, and LineupFragment.initViews fills their holder. Every bind passes the row's
 * pair and the shared substitutions to LineupFragment.bindLineups.
 */
package com.garvonor.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvonor.data.model.LiveMatchDetails.LineUp;
import com.garvonor.data.model.LiveMatchDetails.Substitutions;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

import java.util.List;

/**
 * Row i pairs home player i with away player i; past the end of a side its half is empty, so the
 * longer side sets the count. Rows are reused with a LineupViewHolder in the tag.
 */
class LineupAdapter extends BaseAdapter {

	final LineupFragment fragment;
	private List<LineUp.LineupData> home;
	private List<LineUp.LineupData> away;
	private Substitutions substitutions;

	LineupAdapter(LineupFragment fragment) {
		this.fragment = fragment;
		Bundle args = fragment.getArguments();
		Gson gson = new Gson();
		LineUp lineup = gson.fromJson(args.getString("lineup"), LineUp.class);
		// A missing "lineup" string parses to null and leaves home and away null, which size
		// treats as empty, so the list shows no rows.
		if (lineup != null) {
			home = lineup.getHome();
			away = lineup.getAway();
		}
		substitutions = gson.fromJson(args.getString("substitutions"), Substitutions.class);
		if (substitutions == null) {
			// No substitutions: an empty object, whose missing lists make bindLineups show no markers.
			substitutions = gson.fromJson("{}", Substitutions.class);
		}
	}

	@Override
	public int getCount() {
		// Example: 11 home and 12 away players give 12 rows, the last with a null home half.
		return Math.max(size(home), size(away));
	}

	/**
	 * The pair {home, away} of the row; either may be null.
	 */
	@Override
	public Object getItem(int position) {
		return new LineUp.LineupData[]{player(home, position), player(away, position)};
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineupViewHolder viewHolder;
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.match_lineup_row, null);
			viewHolder = new LineupViewHolder();
			// Fonts are applied once, when the row is created, and the row keeps them when it is
			// reused.
			fragment.initViews(rowView, viewHolder);
			FontManager.getInstance(fragment.activity).applyFonts(rowView);
			rowView.setTag(viewHolder);
		} else {
			// A reused row already carries its holder, so no view lookups are repeated.
			viewHolder = (LineupViewHolder) rowView.getTag();
		}
		// getItem builds a new two-element array on every bind.
		fragment.bindLineups((LineUp.LineupData[]) getItem(position), viewHolder, substitutions);
		return rowView;
	}

	private static int size(List<LineUp.LineupData> players) {
		return players == null ? 0 : players.size();
	}

	private static LineUp.LineupData player(List<LineUp.LineupData> players, int position) {
		// A position past the end of a list gives null rather than throwing; example: position 11
		// with 11 home players.
		return position < size(players) ? players.get(position) : null;
	}
}
