/*
 * Gives an EditSourceActivity its analytics tracker, Firebase event logger and source repository
 * by assigning the activity's fields directly. The three setters are independent and can run in
 * any order. Nothing is validated, so a null passes through to the activity.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.SourceRepository;

public final class EditSourceActivityInjector {
    /**
     * This sets the analytics tracker.
     */
    public static void injectAnalyticsManager(EditSourceActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectFirebaseManager(EditSourceActivity activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }

    /**
     * Replaces any repository set earlier.
     */
    public static void injectSourceRepository(EditSourceActivity activity, SourceRepository sourceRepository) {
        activity.sourceRepository = sourceRepository;
    }
}
