/*
 * When run, clears MatchesDayFragment.clickBusy so the match list handles taps again.
 */
package com.garvonor.app;

/**
 * Lets the match list take clicks again.
 */
class ClickResetRunnable implements Runnable {

    final MatchesDayFragment fragment;

    ClickResetRunnable(MatchesDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clickBusy = false;
    }
}
