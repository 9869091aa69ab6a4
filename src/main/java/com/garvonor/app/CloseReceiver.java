/*
 * Reads the tap coordinates and a flag from the broadcast and passes them to
 * ReactionsFragment.dismissIfOutside.
 */
package com.garvonor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ReactionsFragment.sendCloseBroadcast: closes the bubble when the tap lies outside it,
 * or whatever the coordinates when Y is not to be considered.
 */
class CloseReceiver extends BroadcastReceiver {

    final ReactionsFragment fragment;

    CloseReceiver(ReactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing flag defaults to true, so the tap is then checked by position. Missing
        // coordinates default to 0.
        boolean consideringY = intent.getBooleanExtra("should_consider_y_coordination", true);
        int y = intent.getIntExtra("y_coordination", 0);
        int x = intent.getIntExtra("x_coordination", 0);
        // The flag is inverted for dismissIfOutside, and Y is passed before X.
        fragment.dismissIfOutside(!consideringY, y, x);
    }
}
