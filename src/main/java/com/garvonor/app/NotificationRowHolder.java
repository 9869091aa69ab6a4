/*
 * Caches a row's image, title and time views, so a recycled row needs no findViewById.
 */
package com.garvonor.app;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one notification row, kept in the row's tag by NotificationsAdapter.
 */
class NotificationRowHolder {

    ImageView image;
    TextView title;
    TextView time;
}
