/*
 * Passes selectedPagerPosition + 1 to the fragment's dayListener, so the button on page 2 asks for
 * page 3; range checks are left to the listener.
 */
package com.garvonor.app;

import android.view.View;

/**
 * "Go to next match day" on a day off: asks the host to select the page after this one.
 */
class NextMatchDayClickListener implements View.OnClickListener {

    final MatchesDayFragment fragment;

    NextMatchDayClickListener(MatchesDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dayListener.onDaySelected(fragment.selectedPagerPosition + 1);
    }
}
