package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;

/**
 * Field setters for a HomeActivity. The method names do not match the types being set.
 */
public final class HomeActivityInjector {
    public static void injectSourceStore(HomeActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    /**
     * This stores the Firebase event logger, not an article store.
     */
    public static void injectArticleStore(HomeActivity activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }
}
