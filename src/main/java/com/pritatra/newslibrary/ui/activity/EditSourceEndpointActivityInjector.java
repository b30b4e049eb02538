/*
 * Fills an EditSourceEndpointActivity's analytics tracker, Firebase event logger and source
 * repository fields by direct assignment. The setters keep no state, don't depend on one another
 * and accept null unchecked. Calling one again overwrites the value stored before.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.SourceRepository;

public final class EditSourceEndpointActivityInjector {
    public static void injectAnalyticsManager(EditSourceEndpointActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    /**
     * This sets the Firebase event logger.
     */
    public static void injectFirebaseManager(EditSourceEndpointActivity activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }

    /**
     * Same SourceRepository type that EditSourceActivity receives.
     */
    public static void injectSourceRepository(EditSourceEndpointActivity activity, SourceRepository sourceRepository) {
        activity.sourceRepository = sourceRepository;
    }
}
