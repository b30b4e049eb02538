/*
 * Sets an ArticleFragment's analytics tracker, Firebase event logger and source repository by
 * direct field assignment. The parameter named activity holds the fragment. The three setters are
 * independent, may run in any order and accept null unchecked.
 */
package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.SourceRepository;

public final class SourceListFragmentInjector {
    public static void injectAnalyticsManager(ArticleFragment activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    /**
     * Overwrites any logger set earlier.
     */
    public static void injectFirebaseManager(ArticleFragment activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }

    /**
     * This stores the source repository.
     */
    public static void injectSourceRepository(ArticleFragment activity, SourceRepository sourceRepository) {
        activity.sourceRepository = sourceRepository;
    }
}
