/*
 * Supplies the rows of one league's standings list, reading the table, the favourite team id and
 * the activity from the LeagueTableFragment it was built with. Each row shows rank, club, games
 * played, goal difference, points and a logo, and its background marks the top and bottom
 * partitions of the table. Row views are recycled through a LeagueRowHolder kept in the view tag,
 * so view lookups and font setup run only when a row is first inflated.
 */
package com.garvonor.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.app.common.ImageLoader;
import com.garvonor.data.model.TeamRanking;
import com.garvonor.tottenham.R;

class LeagueTableAdapter extends BaseAdapter {
	final LeagueTableFragment fragment;

	LeagueTableAdapter(LeagueTableFragment fragment) {
		this.fragment = fragment;	
	}

	@Override
	public int getCount() {
		// Zero while the fragment has not yet parsed its table, so the list can be attached before
		// any data exists.
		return (fragment.leagueTable == null) ? 0 : fragment.leagueTable.getTeams()
				.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.leagueTable.getTeams().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LeagueRowHolder holder;
		// A null v means no recycled row is available; otherwise the holder stored in its tag
		// already points at the row's child views.
		if (v == null) {
			holder = new LeagueRowHolder();
			LayoutInflater inflater = (LayoutInflater) fragment.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = inflater.inflate(R.layout.item_matches_row, null);

			holder.club = (TextView) v.findViewById(R.id.club);
			holder.gamesPlayed = (TextView) v.findViewById(R.id.games_played);
			holder.goalDiff = (TextView) v.findViewById(R.id.goal_diff);
			holder.jersey = (ImageView) v.findViewById(R.id.jersey);
			holder.points = (TextView) v.findViewById(R.id.points);
			holder.rank = (TextView) v.findViewById(R.id.rank);

			FontManager.getInstance(fragment.getActivity()).applyFonts(v);

			v.setTag(holder);
		} else {
			holder = (LeagueRowHolder) v.getTag();
		}

		TeamRanking team = fragment.leagueTable.getTeams()
				.get(position);
		final boolean favoriteTeam = team
				.getTeamId().equals(fragment.teamId);
		// For 20 teams with tableTop 4 and tableButtom 3, positions 0 to 3 count as top places and
		// positions 17 to 19 as bottom places; position 3 gets the closing top background and
		// position 16, the row just above the bottom block, gets the opening bottom background.
		final boolean championsLeague = position < fragment.leagueTable
				.getPartition().getTableTop();
		final boolean relegation = position >= fragment.leagueTable.getTeams()
				.size() - fragment.leagueTable.getPartition().getTableButtom();
		if (favoriteTeam) {
			holder.club.setTextColor(fragment.getResources().getColor(
					R.color.text_active));
		} else {
			holder.club.setTextColor(fragment.getResources().getColor(
					R.color.white));
		}

		// Edge rows are checked before the plain partition rows; the tableButtom > 0 test stops a
		// table with no bottom partition from marking its last row, since size - 0 - 1 is the last
		// index.
		if (position == fragment.leagueTable.getPartition().getTableTop() - 1) {
			v.setBackgroundResource(R.drawable.table_rows_first_places_bottom);
		} else if (fragment.leagueTable.getPartition().getTableButtom() > 0 && position == fragment.leagueTable.getTeams().size()
				- fragment.leagueTable.getPartition().getTableButtom() - 1) {
			v.setBackgroundResource(R.drawable.table_rows_last_places_top);
		} else {
			if (championsLeague || relegation) {
				v.setBackgroundResource(R.drawable.table_rows_first_places);
			} else {
				v.setBackgroundResource(R.drawable.table_rows);
			}
		}

		Typeface roboto = FontManager.getInstance(fragment.getActivity()).getTypeface(
				"condensed");

		holder.rank.setText(String.valueOf(position + 1));
		holder.rank.setTypeface(roboto);
		holder.club.setText(team.getName());
		holder.gamesPlayed.setText(Integer.toString(team.getGamesPlayed()));
		holder.gamesPlayed.setTypeface(roboto);
		holder.goalDiff.setText(Integer.toString(team.getGoalDiff()));
		holder.goalDiff.setTypeface(roboto);
		holder.points.setText(Integer.toString(team.getPoints()));
		holder.points.setTypeface(roboto);
		ImageLoader loader = ImageLoader.getInstance(fragment.getActivity());
		// A failing logo load is logged with the team name instead of propagating out of getView.
		try {
			loader.loadLogo(team.getLogoUrl(), holder.jersey,fragment.getActivity().getAssets());
		} catch (Exception e) {
			CommonUtils.logLogoUrlCrash(team.getName());
		}

		return v;
	}
}
