/*
 * Sends a screen-view hit for the given name through the app tracker that the main activity
 * supplies. The tracker first takes the screen name, then sends a hit built by HitBuilders.
 */
package com.garretia.cardgames.helper;

import com.garretia.cardgames.CGMainActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CGAnalyticsHelper {
	public static void sendView(String viewName) {
		// Send a screen view.
		Tracker tracker = CGMainActivity.getMainActivity().getTracker(CGMainActivity.TrackerName.APP_TRACKER);
		tracker.setScreenName(viewName);

		tracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
}
