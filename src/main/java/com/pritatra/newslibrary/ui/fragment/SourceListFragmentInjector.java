package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.SourceRepository;

/**
 * Despite the class name, these setters target ArticleFragment. Each overwrites the field, and
 * null is stored as given.
 */
public final class SourceListFragmentInjector {
    public static void injectSourceStore(ArticleFragment activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectArticleStore(ArticleFragment activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }

    /**
     * This is the only setter here whose name matches the type it sets.
     */
    public static void injectSourceRepository(ArticleFragment activity, SourceRepository sourceRepository) {
        activity.sourceRepository = sourceRepository;
    }
}
