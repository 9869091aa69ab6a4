/*
 * Forwards a row tap in the team list to ChooseTeamActivity.chooseTeam, passing the row's
 * position, which indexes the activity's teams list.
 */
package com.garvonor.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a team chooses it.
 */
class ChooseTeamClickListener implements AdapterView.OnItemClickListener {

	final ChooseTeamActivity activity;

	ChooseTeamClickListener(ChooseTeamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.chooseTeam(position);
	}
}
