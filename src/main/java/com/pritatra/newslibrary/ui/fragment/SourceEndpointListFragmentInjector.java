/*
 * Writes an analytics tracker and Firebase event logger into a MenuFragment's fields. The
 * parameter named activity is that fragment. Each call overwrites its field, and null is stored as
 * given.
 */
package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;

public final class SourceEndpointListFragmentInjector {
    public static void injectAnalyticsManager(MenuFragment activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectFirebaseManager(MenuFragment activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }
}
