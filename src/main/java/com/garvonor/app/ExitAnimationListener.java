/*
 * Animation callback that acts only at the end, when it commits the removal of the
 * ReactionsFragment through the support fragment manager of its activity.
 */
package com.garvonor.app;

import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

/**
 * Removes the reactions fragment once its exit animation ends, unless it is already gone.
 */
class ExitAnimationListener implements Animation.AnimationListener {

    final ReactionsFragment fragment;

    ExitAnimationListener(ReactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment may be gone before the animation ends; getActivity would then be null and
        // the removal would fail.
        if (fragment.isAdded()) {
            FragmentActivity activity = fragment.getActivity();
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
