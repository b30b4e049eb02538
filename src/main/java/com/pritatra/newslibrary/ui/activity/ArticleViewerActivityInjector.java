/*
 * Static setters, each writing one dependency straight into its own field of an
 * ArticleViewerActivity. They hold no state and check nothing, so a null argument is stored as
 * null, and a second call to the same setter leaves only the last value. Each setter touches a
 * different field, so the order of the calls doesn't matter; the activity just has to receive them
 * before it reads those fields.
 */
package com.pritatra.newslibrary.ui.activity;

import com.pritatra.newslibrary.analytics.AdManager;
import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.FavoritesStore;

public final class ArticleViewerActivityInjector {
    public static void injectAdManager(ArticleViewerActivity activity, AdManager adManager) {
        activity.adManager = adManager;
    }

    /**
     * This sets the analytics tracker.
     */
    public static void injectAnalyticsManager(ArticleViewerActivity activity, AnalyticsTracker analyticsManager) {
        activity.analyticsManager = analyticsManager;
    }

    /**
     * This sets the Firebase event logger.
     */
    public static void injectFirebaseManager(ArticleViewerActivity activity, FirebaseEventLogger firebaseManager) {
        activity.firebaseManager = firebaseManager;
    }

    /**
     * The activity's field is named articleRepository.
     */
    public static void injectArticleRepository(ArticleViewerActivity activity, ArticleRepository articleRepository) {
        activity.articleRepository = articleRepository;
    }

    /**
     * The parameter is typed FavoritesStore even though the activity field is named
     * favoriteRepository.
     */
    public static void injectFavoriteRepository(ArticleViewerActivity activity, FavoritesStore favoriteRepository) {
        activity.favoriteRepository = favoriteRepository;
    }
}
