/*
 * Starts GcmIntentService for each incoming push through startWakefulService, which takes a wake
 * lock so the device stays awake until the service releases it with completeWakefulIntent.
 */
package com.garvonor.app.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.garvonor.app.services.GcmIntentService;

/**
 * Hands each push to GcmIntentService, holding a wake lock until the service calls
 * completeWakefulIntent with the same intent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Names the service by this app's package and class, so the intent goes to that one
        // component.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
