/*
 * Sets the analytics tracker and Firebase event logger on a SettingsFragment nested in
 * SettingsActivity. The parameter named activity holds that fragment. Each call overwrites one
 * field.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;

public final class SettingsFragmentInjector {
    public static void injectAnalyticsManager(SettingsActivity.SettingsFragment activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectFirebaseManager(SettingsActivity.SettingsFragment activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }
}
