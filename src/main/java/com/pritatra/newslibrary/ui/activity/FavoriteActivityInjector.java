/*
 * Writes an analytics tracker, Firebase event logger and favorites store into a FavoriteActivity's
 * fields, one static setter per field. Each is independent and stores null as given. A repeat call
 * leaves the last value.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.FavoritesStore;

public final class FavoriteActivityInjector {
    /**
     * This sets the analytics tracker.
     */
    public static void injectAnalyticsManager(FavoriteActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    public static void injectFirebaseManager(FavoriteActivity activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }

    /**
     * The value lands in the field named favoriteRepository.
     */
    public static void injectFavoriteRepository(FavoriteActivity activity, FavoritesStore favoriteRepository) {
        activity.favoriteRepository = favoriteRepository;
    }
}
