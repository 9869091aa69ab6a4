/*
 * Runs ChooseTeamLoadTask on create, and the task calls showTeams on the UI thread with the list,
 * or null. showTeams keeps the list and shows the names in the same order, so in chooseTeam a
 * row's position indexes teams directly.
 */
package com.garvonor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.model.Team;
import com.garvonor.tottenham.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's teams by name. A tap stores that team as the user's and opens the main
 * screen anew.
 */
public class ChooseTeamActivity extends Activity {

	private List<Team> teams;
	private ListView listView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_team);
		listView = (ListView) findViewById(R.id.list);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The listener is set before loading, but rows exist only after a successful showTeams, so
		// taps cannot arrive earlier.
		listView.setOnItemClickListener(new ChooseTeamClickListener(this));
		TaskRunner.execute(new ChooseTeamLoadTask(this));
	}

	/**
	 * null when the teams could not be loaded.
	 */
	void showTeams(List<Team> loadedTeams) {
		progressBar.setVisibility(View.GONE);
		if (loadedTeams == null) {
			Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
			return;
		}
		teams = loadedTeams;
		// Same order as teams, which keeps list positions and team indexes aligned.
		List<String> names = new ArrayList<String>(teams.size());
		for (Team team : teams)
			names.add(team.getName());
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * Reached only through a row tap, so teams is set by then.
	 */
	void chooseTeam(int position) {
		Application.getApiClient().setTeam(teams.get(position));
		Intent main = new Intent(this, MainActivity.class);
		// NEW_TASK with CLEAR_TASK throws away the existing task, so Back on the new main screen
		// leaves the app instead of returning here or to an older main screen.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(main);
		finish();
	}
}
