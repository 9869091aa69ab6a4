/*
 * Background handler for incoming push messages. It checks that a favorite team is set, then drops
 * duplicates, pushes whose tags do not match the user's, late pushes and pushes of a kind the user
 * turned off. Anything left becomes a system notification that opens MainActivity with the post or
 * match details as extras. Canonical push ids already handled live in a BoundedMap, stored as JSON
 * in ScreenHelper settings and reloaded for each intent that passes the team check, while
 * showNotification keeps a rotating notification id in the same settings. onHandleIntent must
 * assign the settings field before shouldHandlePush runs, because shouldArrive reads it.
 */
package com.garvonor.app.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.a.a.d;
import com.garvonor.app.AnalyticsTracker;
import com.garvonor.app.Application;
import com.garvonor.app.MainActivity;
import com.garvonor.app.ScreenHelper;
import com.garvonor.app.common.BoundedMap;
import com.garvonor.app.common.ErrorLogger;
import com.garvonor.app.receivers.GcmBroadcastReceiver;
import com.garvonor.data.ApiClient;
import com.garvonor.tottenham.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class GcmIntentService extends IntentService {
    /**
     * Both fields are reassigned on each intent; settings is read later by shouldArrive.
     */
    private BoundedMap<String, Boolean> pushedIds;
    private ScreenHelper settings;

    public GcmIntentService() {
        // IntentService handles intents one at a time on a worker thread, so onHandleIntent may
        // block.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AnalyticsTracker.init(this);

        d.c("inside onHandleIntent()");
        ApiClient client = Application.getApiClient();
        d.c("before Application.getFavoriteTeam().getId()");
        try {

            // The id is discarded; the call only checks that a team is set, since a null team
            // throws NullPointerException and ends handling here.
            client.getTeam().getId();

        } catch (NullPointerException e) {
            // A null language is reported as its own Throwable in addition to the caught
            // exception.
            if (client.getLanguage() == null) {
                Throwable throwable = new Throwable("onHandleIntent: client.getLanguage() = null");
                d.a(throwable);
            }
            d.a(e);
            return;
        }
        d.c("after Application.getFavoriteTeam().getId()");

        String url, match_id, post_id, match_event_id;
        String message;
        String messageAnalytics = "";
        Bundle data = intent.getExtras();


        GoogleCloudMessaging gm = GoogleCloudMessaging.getInstance(this);

        String messageType = gm.getMessageType(intent);

        pushedIds = new BoundedMap<String, Boolean>(10, 10);
        settings = ScreenHelper.getInstance(this);
        Gson gson = new Gson();
        if (!settings.getPushedIds().equals("")) {
            // The saved JSON is parsed as a LinkedHashMap, which keeps the JSON's key order, and
            // is then copied into the bounded map.
            pushedIds.putAll(gson.fromJson(settings.getPushedIds(), LinkedHashMap.class));
        }
        String canonicalId = data.getString("com.urbanairship.push.CANONICAL_PUSH_ID");

        // The conditions short-circuit in this order: empty extras, an id already seen, a tag
        // mismatch, lateness, then a disabled notification kind. isOnTime logs its delay event
        // only when the first three checks pass.
        if (shouldHandlePush(data, pushedIds, canonicalId)) {
            // An id is stored only for pushes that passed every filter, and a push without a
            // canonical id is never recorded, so its repeats are not caught.
            if (canonicalId != null) {
                pushedIds.put(canonicalId, true);
                settings.setPushedIds(gson.toJson(pushedIds));
                settings.save();
            }
            // Only messages of type gcm produce a notification; pushes of other types are still
            // marked as seen above.
            if ("gcm".equals(messageType)) {
                message = data.getString("com.urbanairship.push.ALERT");
                url = data.getString("url");
                post_id = data.getString("post_id");
                match_id = data.getString("match_id");
                match_event_id = data.getString("match_event_id");

                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // shouldArrive rejects pushes that have neither url nor match_id, so one of these
                // branches always runs and messageAnalytics is always filled. A url wins when both
                // are present.
                if (url != null) {
                    notificationIntent.putExtra("url", url);
                    notificationIntent.putExtra("post_id", post_id);
                    messageAnalytics = "url = " + url + ", post_id = " + post_id;

                    notificationIntent.putExtra("title", message);

                    AnalyticsTracker.getInstance().trackAsync(settings.isMatchNotificationsEnabled(), settings.isPostNotificationsEnabled(), "pn", "received_post", post_id, null);
                } else if (match_id != null) {

                    messageAnalytics = "Match ID = " + match_id;

                    notificationIntent.putExtra("match_id", match_id);
                    if (match_event_id != null)
                    {
                        messageAnalytics += ", Match Event ID = " + match_event_id;
                        notificationIntent.putExtra("match_event_id", match_event_id);
                    }


                    AnalyticsTracker.getInstance().trackAsync(settings.isMatchNotificationsEnabled(), settings.isPostNotificationsEnabled(), "pn", "received_match", match_id, null);
                }

                AnalyticsTracker.getInstance().trackEventWithValue(this, "Push Notification", "Receive", messageAnalytics);
                showNotification(notificationIntent, message);
                ErrorLogger.d("GcmIntentService", "Received: " + data.toString());
            }
        }

        // Tell the receiver that handling of this intent is finished.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void showNotification(Intent intent, String message) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        ScreenHelper settings = ScreenHelper.getInstance(this);
        int notification_id = settings.getNotificationId();
        // Starting from a stored 0, the first notification gets id 1 and the eleventh wraps to 0.
        // The twelfth reuses id 1 and replaces the first notification if it is still shown.
        if (notification_id == 10) {
            notification_id = 0;
        } else {
            notification_id++;
        }
        // The new id is saved before posting so the next call continues the rotation.
        settings.setNotificationId(notification_id);
        settings.save();

        // The id is also the request code. An earlier PendingIntent under that id takes this
        // intent's extras, so the new notification opens its own page.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notification_id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;

        // Jelly Bean and newer get an expandable big-text notification. Older devices get the
        // deprecated Notification constructor with a custom RemoteViews layout that carries the
        // icon and message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle("FanZone")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message);

            notification = builder.build();
        } else {

            long when = System.currentTimeMillis();
            notification = new Notification(R.drawable.notification_icon, message, when);

            RemoteViews notificationView = new RemoteViews(getPackageName(),
                    R.layout.notification_layout_old_devices);
            notificationView.setImageViewResource(R.id.icon, R.drawable.notification_icon);
            notificationView.setTextViewText(R.id.message, message);
            notification.contentView = notificationView;
            notification.contentIntent = contentIntent;

        }
        // Auto cancel removes the notification when it is tapped; vibration, lights and sound use
        // the system defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;

        notificationManager.notify(notification_id, notification);
    }

    private boolean matchesTags(Bundle data) {
        Set<String> userTags = com.urbanairship.push.d.b().k();
        String pushTags = data.getString("tags");
        // A push without a tags extra goes to everyone. Otherwise the match is a substring test on
        // the whole tags string: a user tag "blue" matches a tags value of "blue_team", and an
        // empty user tag set matches nothing.
        if (pushTags != null) {
            Iterator<String> tags = userTags.iterator();
            while (tags.hasNext()) {
                String tag = tags.next();
                if (pushTags.contains(tag)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean shouldHandlePush(Bundle data, BoundedMap<String, Boolean> pushedIds, String canonicalId) {
        return !data.isEmpty()
                && pushedIds.get(canonicalId) == null
                && matchesTags(data)
                && isOnTime(data)
                && shouldArrive(data);
    }

    private boolean isOnTime(Bundle data) {
        String pushTime = data.getString("push_time");
        String seconds = "";
        String message = "";
        if (pushTime != null) {
            // A non-numeric push_time makes Long.parseLong throw NumberFormatException.
            final long time = Long.parseLong(pushTime);
            final long diff = (System.currentTimeMillis() / 1000) - time;
            // diff is in seconds, so the limit is 300 s, five minutes. A push_time ahead of the
            // clock gives a negative diff and counts as on time.
            if (diff < 60 * 5) {
                seconds = Long.toString(diff);
                message = "Delay = " + seconds + ", Match ID = " +
                        data.getString("match_id");
                AnalyticsTracker.getInstance().trackEventWithValue(this, "push_delay", "arrived_on_time", message);
                return true;
            } else {
                seconds = Long.toString(diff);
                message = "Delay = " + seconds + ", Match ID = " +
                        data.getString("match_id");
                AnalyticsTracker.getInstance().trackEventWithValue(this, "push_delay", "arrived_too_late", message);
                return false;
            }
        }
        return true;
    }

    private boolean shouldArrive(Bundle data) {
        // A url marks a post push and is checked against the post setting before match_id is
        // looked at. A push with neither is dropped without an analytics event.
        if (data.getString("url") != null) {
            if (!settings.isPostNotificationsEnabled()) {
                String message = "Udid: " + Application.getUdid() +
                        ", Team Id: " + Application.getApiClient().getTeam().getId() +
                        ", Url: " + data.getString("url");
                AnalyticsTracker.getInstance().trackEventWithValue(this, "Push Notification", "Should Not Arrive", message);
                return false;
            }
        } else if (data.getString("match_id") != null) {
            if (!settings.isMatchNotificationsEnabled()) {
                String message = "Udid: " + Application.getUdid() +
                        ", Team Id: " + Application.getApiClient().getTeam().getId() +
                        ", Match Id: " + data.getString("match_id");
                AnalyticsTracker.getInstance().trackEventWithValue(this, "Push Notification", "Should Not Arrive", message);
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
