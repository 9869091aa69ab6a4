/*
 * Handles Yes for an unsupported item: adds it to the favourites through the adapter of the
 * TeamFollowListener that opened the dialog, ticks its box, then stores the favourites and
 * redraws.
 */
package com.garvonor.app.follow;

import android.content.DialogInterface;

import com.garvonor.app.common.TagableCheckBox;
import com.garvonor.data.model.LeagueTeamItem;

/**
 * Yes of the unsupported-item dialog: follows the item anyway.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {

    final TeamFollowListener teamFollowListener;
    private final LeagueTeamItem item;
    private final TagableCheckBox checkBox;
    private final int position;

    PositiveClickListener(TeamFollowListener teamFollowListener, LeagueTeamItem item, TagableCheckBox checkBox, int position) {
        this.teamFollowListener = teamFollowListener;
        this.item = item;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // addFollow comes first, since updateFollowStatuses stores the favourites as they stand
        // when it runs.
        teamFollowListener.adapter.addFollow(item, checkBox, position);
        teamFollowListener.adapter.updateFollowStatuses();
    }
}
