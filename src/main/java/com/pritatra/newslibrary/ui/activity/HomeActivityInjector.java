/*
 * Lets the caller hand a HomeActivity its analytics tracker and Firebase event logger by assigning
 * the fields directly, with no constructor or setter on the activity. The two calls are
 * independent, and neither checks for null.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;

/**
 * Field setters for a HomeActivity, one per injected field.
 */
public final class HomeActivityInjector {
    public static void injectAnalyticsManager(HomeActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectFirebaseManager(HomeActivity activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }
}
