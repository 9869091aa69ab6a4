/*
 * Click handler for one row of the favorites list that follows or unfollows that row's team or
 * league through the shared FavoritesAdapter. The row's check box state, read after the click,
 * decides the direction. Following an item the adapter does not support may open a yes/no dialog
 * whose listeners receive this handler, the item, the box and the position. Every path records an
 * analytics event and ends by asking the adapter to refresh follow statuses.
 */
package com.garvonor.app.follow;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.garvonor.app.AnalyticsTracker;
import com.garvonor.app.common.TagableCheckBox;
import com.garvonor.data.model.LeagueTeamItem;
import com.garvonor.tottenham.R;

class TeamFollowListener implements View.OnClickListener {

	final FavoritesAdapter adapter;
	private final ViewHolder viewHolder;
	/**
	 * Fixed at construction; onClick passes this value rather than one looked up at click time.
	 */
	private final int position;
	
    TeamFollowListener(FavoritesAdapter adapter, ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
	}

    @Override
    public void onClick(View v) {

        // The check box is taken from the row's view holder, not from the clicked view
        TagableCheckBox checkBox = viewHolder.checkBox;
        // The tag must be a LeagueTeamItem, or the cast throws ClassCastException.
        LeagueTeamItem item = (LeagueTeamItem) checkBox.getTagChecked();

        handleFollowClick(position, item, checkBox);
    }

    public void handleFollowClick(int position,
                                  final LeagueTeamItem item, TagableCheckBox checkBox) {

        if (checkBox.isChecked()) {

            if (adapter.isSupported(item)) {
                adapter.addFollow(item, checkBox, position);
                AnalyticsTracker.getInstance().trackEventWithValue(adapter.context, "Feed Selection",
                        adapter.favoriteTeam.getName() + " fan follow", item.getName());
            } else {
                AnalyticsTracker.getInstance().trackEventWithValue(adapter.context, "Feed Selection",
                        adapter.favoriteTeam.getName() + " fan tried to follow unsupported team\\league", item.getName());
                // The dialog appears while fewer than 20 favorites are held or when the item is
                // already a favorite; otherwise the unsupported item is added straight away with
                // no prompt.
                if (adapter.favorites.size() < 20 || adapter.isFavorite(item)) {

                    // call the dialog
                    AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
                    String text = String.format(adapter.context.getString(R.string.content_not_availabe), item.getName());

                    dialog.setTitle(adapter.context.getString(R.string.alert));
                    dialog.setMessage(text);

                    dialog.setPositiveButton(adapter.context.getString(R.string.yes), new PositiveClickListener(this, item, checkBox, position));
                    dialog.setNegativeButton(adapter.context.getString(R.string.no), new NegativeClickListener(this, checkBox, item));

                    // show() returns at once, so the updateFollowStatuses call at the end of this
                    // method runs before the user answers.
                    dialog.show();
                } else {
                    adapter.addFollow(item, checkBox, position);
                }
            }

        } else {
            AnalyticsTracker.getInstance().trackEventWithValue(adapter.context, "Feed Selection",
                    adapter.favoriteTeam.getName() + " fan un-follow", item.getName());


            // With all teams selected, the adapter also switches its current list back to
            // defaultList and redraws, and updateFollowStatuses then runs a second time at the
            // end.
            if (adapter.allTeamsSelected) {
                String text = String.format(adapter.context.getString(R.string.you_have_removed), item.getName());
                adapter.setFollowed(item, false);


                adapter.updateFollowStatuses();
                adapter.currentList = adapter.defaultList;
                adapter.notifyDataSetChanged();

                Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();

            } else {

                // Both branches clear the follow and show the same toast, so position does not
                // change the result here.
                if (position == 0) {
                    String text = String.format(adapter.context.getString(R.string.you_have_removed), item.getName());
                    adapter.setFollowed(item, false);

                    Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
                } else {
                    String text = String.format(adapter.context.getString(R.string.you_have_removed), item.getName());
                    adapter.setFollowed(item, false);
                    Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
                }
            }

        }

        adapter.updateFollowStatuses();
    }

}
