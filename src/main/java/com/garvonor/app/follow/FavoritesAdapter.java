/*
 * Backs the follow list: each row binds an item's name, logo and a check box whose state comes
 * from matching the item's id against the stored favourites. currentList is either allItems or
 * defaultList, and defaultList is the very same list object as favorites, so follows and
 * un-follows through setFollowed change the followed rows at once. Clicks go to
 * TeamFollowListener, which calls addFollow or setFollowed and then updateFollowStatuses to store
 * the list and redraw. notifyDataSetChanged keeps the screen's "All" toggle matching which list is
 * shown.
 */
package com.garvonor.app.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonor.app.Application;
import com.garvonor.app.FontManager;
import com.garvonor.app.common.CommonUtils;
import com.garvonor.app.common.ImageLoader;
import com.garvonor.app.common.TagableCheckBox;
import com.garvonor.data.model.LeagueTeamItem;
import com.garvonor.data.model.Team;
import com.garvonor.tottenham.R;

import java.util.List;

/**
 * Rows of leagues and teams, each with a check box that is checked while the item is followed.
 * defaultList holds the followed items, in the order they were followed; with allTeamsSelected
 * the list shows every item the server offers. Favourites are kept by the API client, so they
 * outlast a restart.
 */
class FavoritesAdapter extends BaseAdapter {

    final Context context;
    /**
     * Read once, when the adapter is built.
     */
    final Team favoriteTeam;
    /**
     * A list parsed fresh by getFavorites, so changes made here reach storage only through
     * setFavorites in updateFollowStatuses.
     */
    final List<LeagueTeamItem> favorites;
    List<LeagueTeamItem> currentList;
    List<LeagueTeamItem> defaultList;
    boolean allTeamsSelected;
    private final List<LeagueTeamItem> allItems;
    private final CompoundButton allToggle;

    /**
     * allItems is every item that can be followed. The list starts with the followed ones;
     * allToggle is ticked while it shows allItems.
     */
    FavoritesAdapter(Context context, List<LeagueTeamItem> allItems, CompoundButton allToggle) {
        this.context = context;
        this.allItems = allItems;
        this.allToggle = allToggle;
        favoriteTeam = Application.getApiClient().getTeam();
        favorites = Application.getApiClient().getFavorites();
        defaultList = favorites;
        currentList = defaultList;
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public Object getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands as the id, so ids move whenever the shown list changes.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new one is inflated and its views kept in a ViewHolder tag, while a
        // reused one gets its holder back without any findViewById.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.follow_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) rowView.findViewById(R.id.logo);
            viewHolder.name = (TextView) rowView.findViewById(R.id.name);
            viewHolder.checkBox = (TagableCheckBox) rowView.findViewById(R.id.follow_checkbox);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        LeagueTeamItem item = currentList.get(position);
        viewHolder.name.setText(item.getName());
        try {
            ImageLoader.getInstance(context).loadLogo(item.getLogoUrl(), viewHolder.logo, context.getAssets());
        } catch (NullPointerException e) {
            CommonUtils.logFavsListCrash(position, currentList);
        }
        // TeamFollowListener reads the item back from the box's tag and the new state from the
        // box, which a click has already toggled.
        viewHolder.checkBox.setTagChecked(item);
        viewHolder.checkBox.setChecked(isFavorite(item));
        // A new listener on each bind replaces the one a recycled row had, so a click acts on this
        // position's item.
        viewHolder.checkBox.setOnClickListener(new TeamFollowListener(this, viewHolder, position));
        FontManager.getInstance(context).applyFonts(rowView);
        return rowView;
    }

    boolean isSupported(LeagueTeamItem item) {
        return item.isSupported();
    }

    /**
     * Compared by id, as the stored favourites are other objects than the server's items.
     */
    boolean isFavorite(LeagueTeamItem item) {
        return indexOfFavorite(item) >= 0;
    }

    /**
     * Follows the item and shows its box checked. TeamFollowListener calls updateFollowStatuses
     * after it, which stores the change.
     */
    void addFollow(LeagueTeamItem item, TagableCheckBox checkBox, int position) {
        setFollowed(item, true);
        checkBox.setChecked(true);
    }

    void setFollowed(LeagueTeamItem item, boolean followed) {
        // Example: following an item whose id is already stored leaves favorites unchanged, as
        // does un-following one that is absent, so repeated clicks add no second copy of an id.
        int index = indexOfFavorite(item);
        if (followed && index < 0) {
            favorites.add(item);
        } else if (!followed && index >= 0) {
            favorites.remove(index);
        }
    }

    /**
     * Stores the favourites and redraws the list. It keeps the shown list, so that an un-follow in
     * the "All" list may go back to defaultList.
     */
    void updateFollowStatuses() {
        // Writes the whole list; while defaultList is shown, rows of un-followed items are gone
        // after the redraw because it is the same list.
        Application.getApiClient().setFavorites(favorites);
        notifyDataSetChanged();
    }

    /**
     * Switches between every item and the followed ones.
     */
    void showAll(boolean all) {
        allTeamsSelected = all;
        currentList = all ? allItems : defaultList;
        notifyDataSetChanged();
    }

    /**
     * Keeps the "All" toggle on the shown list, also when an un-follow goes back to defaultList.
     */
    @Override
    public void notifyDataSetChanged() {
        // When this changes the toggle, its listener in FollowFragment calls showAll, which
        // notifies again; that second setChecked finds the toggle already in that state, so the
        // calls stop there.
        allToggle.setChecked(currentList == allItems);
        super.notifyDataSetChanged();
    }

    private int indexOfFavorite(LeagueTeamItem item) {
        String id = item.getId();
        for (int i = 0; i < favorites.size(); i++) {
            // A null id never matches, so an item without an id is never counted as followed.
            if (id != null && id.equals(favorites.get(i).getId()))
                return i;
        }
        return -1;
    }
}
