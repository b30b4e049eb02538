/*
 * Writes a WebViewActivity's analytics tracker and Firebase event logger fields directly. The two
 * calls don't depend on each other, and null is stored unchecked.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;

public final class WebViewActivityInjector {
    public static void injectAnalyticsManager(WebViewActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectFirebaseManager(WebViewActivity activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }
}
