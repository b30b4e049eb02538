/*
 * Writes an AnalyticsTracker straight into an ArticleViewActivity's field. A later call replaces
 * the earlier value, and a null is stored unchecked.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;

public final class ArticleViewActivityInjector {
    public static void injectAnalyticsManager(ArticleViewActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }
}
