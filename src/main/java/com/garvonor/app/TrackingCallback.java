/*
 * Implemented by callers that act once tracking has run; TrackingTask calls it on the UI thread.
 */
package com.garvonor.app;

/**
 * Told when an event sent through AnalyticsTracker.trackAsync has been handed to the tracker.
 */
public interface TrackingCallback {

	void onTrackingDone();
}
