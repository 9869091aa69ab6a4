/*
 * Flattens the day's league entries from fragment.matches into one run of list positions. Each
 * league takes one position for itself and then one per match. Counting and lookup walk the
 * leagues in order on every call. The choice between a header view and a match view is left to the
 * fragment's isSectionStart and its view builders.
 */
package com.garvonor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvonor.data.model.MatchesInformation;

/**
 * Each league of the day is a header row followed by one row per match. The fragment builds the
 * rows, and tells header positions from match positions by its section starts.
 */
class MatchesDayAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    final MatchesDayFragment fragment;

    MatchesDayAdapter(MatchesDayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * One row per league header plus one per match.
     */
    @Override
    public int getCount() {
        // For example, leagues of 2 and 3 matches give (1+2)+(1+3) = 7 rows.
        int count = 0;
        for (MatchesInformation.MatchDay.Matches league : fragment.matches) {
            count += 1 + league.getListOfMatches().size();
        }
        return count;
    }

    /**
     * The league entry at a header position, the match at a row position.
     */
    @Override
    public Object getItem(int position) {
        for (MatchesInformation.MatchDay.Matches league : fragment.matches) {
            if (position == 0) {
                return league;
            }
            // Each pass skips the league's header and then its matches. With leagues of 2 and 3
            // matches, position 5 becomes 2 after the first league and is match 1 of the second.
            position--;
            if (position < league.getListOfMatches().size()) {
                return league.getListOfMatches().get(position);
            }
            position -= league.getListOfMatches().size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return fragment.isSectionStart(position) ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (fragment.isSectionStart(position)) {
            return fragment.getHeaderView(convertView, position);
        }
        return fragment.getRowView(convertView, position);
    }
}
