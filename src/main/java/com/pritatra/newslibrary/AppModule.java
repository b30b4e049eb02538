/*
 * Builds the objects that the component hands to injected classes, each one from the Application
 * passed to the constructor. The two repositories are created on first request, cached in fields
 * and then reused. Every other provider builds a new object on each call. provideArticleLoader and
 * provideTopSourcesProvider call the repository providers directly, so they receive the cached
 * instances rather than fresh ones.
 */
package com.pritatra.newslibrary;

import android.app.Application;
import com.pritatra.newslibrary.analytics.AdManager;
import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.FavoritesStore;
import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.data.repository.TopSourcesProvider;
import com.pritatra.newslibrary.service.ArticleFetcher;
import com.pritatra.newslibrary.service.ArticleLoader;
import dagger.Module;
import dagger.Provides;
import java.sql.SQLException;
import okhttp3.OkHttpClient;

/**
 * Provides the app's dependencies. The repositories are kept here, so that the loader and the
 * top sources provider share the instances that the component hands out.
 */
@Module
public class AppModule {
  private final Application application;
  /**
   * Stays null until the first request, then holds the one instance that every later request
   * returns.
   */
  private SourceRepository sourceRepository;
  private ArticleRepository articleRepository;

  public AppModule(Application application) {
    this.application = application;
  }

  @Provides
  FirebaseEventLogger provideFirebaseEventLogger() {
    return new FirebaseEventLogger(application);
  }

  @Provides
  AnalyticsTracker provideAnalyticsTracker() {
    return new AnalyticsTracker(application);
  }

  @Provides
  synchronized SourceRepository provideSourceRepository() {
    if (sourceRepository == null) {
      sourceRepository = new SourceRepository(application);
    }
    return sourceRepository;
  }

  @Provides
  FavoritesStore provideFavoritesStore() {
    return new FavoritesStore(application);
  }

  @Provides
  AdManager provideAdManager() {
    return new AdManager(application);
  }

  @Provides
  synchronized ArticleRepository provideArticleRepository() {
    if (articleRepository == null) {
      try {
        articleRepository = new ArticleRepository(application);
      } catch (SQLException e) {
        // The checked SQLException is wrapped in an unchecked error. The field stays null, so the
        // next request tries to open the database again.
        throw new IllegalStateException("Cannot open the article database", e);
      }
    }
    return articleRepository;
  }

  @Provides
  ArticleLoader provideArticleLoader() {
    // The fetcher is built fresh for this loader, while the repository is the shared cached one.
    return new ArticleLoader(provideArticleRepository(), provideArticleFetcher());
  }

  @Provides
  TopSourcesProvider provideTopSourcesProvider() {
    return new TopSourcesProvider(provideSourceRepository());
  }

  @Provides
  ArticleFetcher provideArticleFetcher() {
    // Each call creates its own OkHttpClient, so fetchers from separate requests share no client.
    return new ArticleFetcher(new OkHttpClient());
  }
}
