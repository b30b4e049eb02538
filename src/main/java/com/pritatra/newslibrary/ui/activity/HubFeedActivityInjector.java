/*
 * Writes an AnalyticsTracker into a HubFeedActivity's field directly; null is stored unchecked.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;

public final class HubFeedActivityInjector {
    public static void injectAnalyticsManager(HubFeedActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }
}
