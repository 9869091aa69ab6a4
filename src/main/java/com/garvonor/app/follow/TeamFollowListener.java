package com.garvonor.app.follow;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.garvonor.app.AnalyticsTracker;
import com.garvonor.app.common.TagableCheckBox;
import com.garvonor.data.model.LeagueTeamItem;
import com.garvonor.tottenham.R;

/**
 * Click handler for one row's follow check box. The row position and view holder are fixed when
 * the listener is created.
 */
class TeamFollowListener implements View.OnClickListener {

	final FavoritesAdapter holder;
	private final ViewHolder holder2;
	private final int position;
	
    TeamFollowListener(FavoritesAdapter favoritesAdapter, ViewHolder viewHolder, int item) {
        this.holder = favoritesAdapter;
        this.holder2 = viewHolder;
        this.position = item;
	}

    @Override
    public void onClick(View v) {

        // The check box is taken from the row's view holder, not from the clicked view
        TagableCheckBox checkBox = holder2.checkBox;
        // The check box tag must hold a LeagueTeamItem, or this cast throws.
        LeagueTeamItem item = (LeagueTeamItem) checkBox.getTagChecked();

        handleFollowClick(position, item, checkBox);
    }

    public void handleFollowClick(int position,
                                  final LeagueTeamItem item, TagableCheckBox checkBox) {

        // A checked box is handled as a follow request and an unchecked one as an un-follow.
        if (checkBox.isChecked()) {

            if (holder.isSupported(item)) {
                holder.addFollow(item, checkBox, position);
                AnalyticsTracker.getInstance().trackEventWithValue(holder.context, "Feed Selection",
                        holder.favoriteTeam.getName() + " fan follow", item.getName());
            } else {
                AnalyticsTracker.getInstance().trackEventWithValue(holder.context, "Feed Selection",
                        holder.favoriteTeam.getName() + " fan tried to follow unsupported team\\league", item.getName());
                // The dialog is shown only while there are fewer than 20 favorites or the item is
                // already one. Otherwise the item is followed without asking.
                if ((holder.favorites.size() < 20 || holder.isFavorite(item))) {

                    // call the dialog
                    AlertDialog.Builder dialog = new AlertDialog.Builder(holder.context);
                    String text = String.format(holder.context.getString(R.string.content_not_availabe), item.getName());

                    dialog.setTitle(holder.context.getString(R.string.alert));
                    dialog.setMessage(text);

                    // show() does not block, so the follow state is left to these two listeners.
                    // The item, check box and position are passed on to them.
                    dialog.setPositiveButton(holder.context.getString(R.string.yes), new PositiveClickListener(this, item, checkBox, position));
                    dialog.setNegativeButton(holder.context.getString(R.string.no), new NegativeClickListener(this, checkBox, item));

                    dialog.show();
                } else {
                    holder.addFollow(item, checkBox, position);
                }
            }

        } else {
            AnalyticsTracker.getInstance().trackEventWithValue(holder.context, "Feed Selection",
                    holder.favoriteTeam.getName() + " fan un-follow", item.getName());


            // With all teams selected, the adapter goes back to defaultList after the statuses are
            // refreshed, then redraws.
            if (holder.allTeamsSelected) {
                String text = String.format(holder.context.getString(R.string.you_have_removed), item.getName());
                holder.setFollowed(item, false);


                holder.updateFollowStatuses();
                holder.currentList = holder.defaultList;
                holder.notifyDataSetChanged();

                Toast.makeText(holder.context, text, Toast.LENGTH_SHORT).show();

            } else {

                if (position == 0) {
                    String text = String.format(holder.context.getString(R.string.you_have_removed), item.getName());
                    holder.setFollowed(item, false);

                    Toast.makeText(holder.context, text, Toast.LENGTH_SHORT).show();
                } else {
                    String text = String.format(holder.context.getString(R.string.you_have_removed), item.getName());
                    holder.setFollowed(item, false);
                    Toast.makeText(holder.context, text, Toast.LENGTH_SHORT).show();
                }
            }

        }

        // Runs on every path, including right after the dialog opens and before the user answers.
        holder.updateFollowStatuses();
    }

}
