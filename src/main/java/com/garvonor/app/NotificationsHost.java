/*
 * Implemented by the owner of the notifications list; NotificationClickListener calls it after
 * marking the post read.
 */
package com.garvonor.app;

import com.garvonor.data.model.Notifications;

/**
 * Host of the notifications list: opens the post of a tapped notification.
 */
public interface NotificationsHost {
	void onNotificationSelected(Notifications.Notification notification);
}
