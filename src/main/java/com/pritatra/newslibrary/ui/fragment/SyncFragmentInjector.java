/*
 * Assigns a HubFeedFragment's analytics tracker, Firebase event logger and article loader fields
 * directly. The parameter named activity is that fragment. The calls are independent, and null
 * values pass straight through.
 */
package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.service.ArticleLoader;

public final class SyncFragmentInjector {
    public static void injectAnalyticsManager(HubFeedFragment activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectFirebaseManager(HubFeedFragment activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }

    /**
     * The ArticleLoader lands in the field named articleService.
     */
    public static void injectArticleService(HubFeedFragment activity, ArticleLoader articleService) {
        activity.articleService = articleService;
    }
}
