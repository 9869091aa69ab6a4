/*
 * Handles No in the dialog for an unsupported item: nothing is added to the favourites, and the
 * check box the click had already ticked is unticked if it still shows the item.
 */
package com.garvonor.app.follow;

import android.content.DialogInterface;

import com.garvonor.app.common.TagableCheckBox;
import com.garvonor.data.model.LeagueTeamItem;

/**
 * No of the unsupported-item dialog: the item stays unfollowed and its box unchecked.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {

    final TeamFollowListener teamFollowListener;
    private final TagableCheckBox checkBox;
    private final LeagueTeamItem item;

    NegativeClickListener(TeamFollowListener teamFollowListener, TagableCheckBox checkBox, LeagueTeamItem item) {
        this.teamFollowListener = teamFollowListener;
        this.checkBox = checkBox;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The box may show another row by now, so it is unchecked only while it still holds
        // this item.
        if (checkBox.getTagChecked() == item)
            checkBox.setChecked(false);
    }
}
