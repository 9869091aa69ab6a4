/*
 * Handles a tap in the notifications list. It flags the tapped post in fragment.readPosts, redraws
 * through fragment.adapter, then hands the notification to fragment.listener.
 */
package com.garvonor.app;

import android.view.View;
import android.widget.AdapterView;

import com.garvonor.data.model.Notifications;

/**
 * A tap on a notification marks its post read and asks the host to open it.
 */
class NotificationClickListener implements AdapterView.OnItemClickListener {

    final NotificationsFragment fragment;

    NotificationClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter, which must hold Notification objects or this
        // cast fails.
        Notifications.Notification notification = (Notifications.Notification) parent.getItemAtPosition(position);
        // readPosts is keyed by post id; the redraw shows the row in the read colours.
        fragment.readPosts.put(notification.getPostId(), true);
        fragment.adapter.notifyDataSetChanged();
        fragment.listener.onNotificationSelected(notification);
    }
}
