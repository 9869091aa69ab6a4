/*
 * Holds the three views of a follow row so a recycled row is bound without looking them up again.
 */
package com.garvonor.app.follow;

import android.widget.ImageView;
import android.widget.TextView;

import com.garvonor.app.common.TagableCheckBox;

/**
 * The views of one follow row, kept in the row's tag by FavoritesAdapter.
 */
class ViewHolder {

    TagableCheckBox checkBox;
    TextView name;
    ImageView logo;
}
