/*
 * Builds the app's object graph from one AppModule and passes the shared objects to activities,
 * fragments, adapters, a job service and a widget factory. The required order is: call
 * Builder.appModule, then build, which runs initialize to wrap each AppModule factory in a
 * DoubleCheck provider. Only after that can the public inject methods be used. Each inject
 * forwards to a private helper that reads those providers and hands the values to static setters
 * on per-target injector classes. Because every provider is memoized, all targets injected through
 * one component share one object per provided type.
 */
package com.pritatra.newslibrary;

import com.pritatra.newslibrary.analytics.AdManager;
import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.FavoritesStore;
import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.data.repository.TopSourcesProvider;
import com.pritatra.newslibrary.service.ArticleFetcher;
import com.pritatra.newslibrary.service.ArticleLoader;
import com.pritatra.newslibrary.service.JanitorJobService;
import com.pritatra.newslibrary.service.JanitorJobServiceInjector;
import com.pritatra.newslibrary.ui.activity.ArticleViewActivity;
import com.pritatra.newslibrary.ui.activity.ArticleViewActivityInjector;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivityInjector;
import com.pritatra.newslibrary.ui.activity.EditSourceActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceActivityInjector;
import com.pritatra.newslibrary.ui.activity.EditSourceEndpointActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceEndpointActivityInjector;
import com.pritatra.newslibrary.ui.activity.FavoriteActivity;
import com.pritatra.newslibrary.ui.activity.FavoriteActivityInjector;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import com.pritatra.newslibrary.ui.activity.HomeActivityInjector;
import com.pritatra.newslibrary.ui.activity.HubFeedActivity;
import com.pritatra.newslibrary.ui.activity.HubFeedActivityInjector;
import com.pritatra.newslibrary.ui.activity.SettingsActivity;
import com.pritatra.newslibrary.ui.activity.SettingsFragmentInjector;
import com.pritatra.newslibrary.ui.activity.WebViewActivity;
import com.pritatra.newslibrary.ui.activity.WebViewActivityInjector;
import com.pritatra.newslibrary.ui.adapter.AdapterFieldSetters;
import com.pritatra.newslibrary.ui.adapter.ArticleAdapter;
import com.pritatra.newslibrary.ui.adapter.NativeAdListAdapter;
import com.pritatra.newslibrary.ui.adapter.PagerFieldSetter;
import com.pritatra.newslibrary.ui.fragment.ArticleFragment;
import com.pritatra.newslibrary.ui.fragment.HubFeedFragment;
import com.pritatra.newslibrary.ui.fragment.LatestNewsFragment;
import com.pritatra.newslibrary.ui.fragment.MenuFragment;
import com.pritatra.newslibrary.ui.fragment.PreferencesFragmentInjector;
import com.pritatra.newslibrary.ui.fragment.SourceDetailsFragmentInjector;
import com.pritatra.newslibrary.ui.fragment.SourceEndpointListFragmentInjector;
import com.pritatra.newslibrary.ui.fragment.SourceFragment;
import com.pritatra.newslibrary.ui.fragment.SourceListFragmentInjector;
import com.pritatra.newslibrary.ui.fragment.SyncFragmentInjector;
import com.pritatra.newslibrary.widget.LatestArticlesWidgetRemoteViewsService;
import com.pritatra.newslibrary.widget.RemoteViewsFactoryInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger component for the whole app. Each injected dependency comes from a provider created once
 * in initialize, and each provider field is named after the type it holds.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * This field and the eight below are assigned only in initialize and read on each injection.
   * After the first get(), the provider keeps returning the instance that call created.
   */
  private Provider<FirebaseEventLogger> firebaseEventLoggerProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private Provider<FavoritesStore> favoritesStoreProvider;

  private Provider<ArticleLoader> articleLoaderProvider;

  private Provider<ArticleRepository> articleRepositoryProvider;

  private Provider<TopSourcesProvider> topSourcesProviderProvider;

  private Provider<SourceRepository> sourceRepositoryProvider;

  private Provider<ArticleFetcher> articleFetcherProvider;

  private Provider<AdManager> adManagerProvider;

  /**
   * The constructor is private, so the only path here is Builder.build, which has already rejected
   * a missing module. The providers are therefore set before any inject method can run.
   */
  private DaggerAppComponent(AppModule appModule) {
    initialize(appModule);
  }

  /**
   * First step of the required call order: builder(), then appModule(...), then build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each of the nine factories is given only appModule, never another provider, so the order of
   * these assignments does not change what gets built. DoubleCheck.provider makes each provider
   * lazy and single-instance. Nothing from AppModule runs here: the first get() call, wherever it
   * happens, creates the object that every later get() returns.
   */
  private void initialize(final AppModule appModule) {
    // Example: if HomeActivity is injected first, this provider's first get() builds the logger
    // there, and a later SettingsFragment injection receives that same logger.
    this.firebaseEventLoggerProvider =
        DoubleCheck.provider(AppModule_ProvideFirebaseEventLoggerFactory.create(appModule));
    this.analyticsTrackerProvider =
        DoubleCheck.provider(AppModule_ProvideAnalyticsTrackerFactory.create(appModule));
    this.sourceRepositoryProvider =
        DoubleCheck.provider(AppModule_ProvideSourceRepositoryFactory.create(appModule));
    this.favoritesStoreProvider =
        DoubleCheck.provider(AppModule_ProvideFavoritesStoreFactory.create(appModule));
    this.adManagerProvider =
        DoubleCheck.provider(AppModule_ProvideAdManagerFactory.create(appModule));
    this.articleRepositoryProvider =
        DoubleCheck.provider(AppModule_ProvideArticleRepositoryFactory.create(appModule));
    this.articleLoaderProvider =
        DoubleCheck.provider(AppModule_ProvideArticleLoaderFactory.create(appModule));
    this.topSourcesProviderProvider =
        DoubleCheck.provider(AppModule_ProvideTopSourcesProviderFactory.create(appModule));
    this.articleFetcherProvider =
        DoubleCheck.provider(AppModule_ProvideArticleFetcherFactory.create(appModule));
  }

  /**
   * There are no fields to fill, so this method does nothing and creates no objects through the
   * providers.
   */
  @Override
  public void inject(CoreApplication coreApplication) {}

  /**
   * Each public inject below forwards to a private helper. The helper returns the instance it
   * filled, but the return value is not used.
   */
  @Override
  public void inject(JanitorJobService janitorJobService) {
    injectJanitorJobService(janitorJobService);
  }

  @Override
  public void inject(ArticleAdapter articleAdapter) {
    injectArticleAdapter(articleAdapter);
  }

  @Override
  public void inject(NativeAdListAdapter nativeAdListAdapter) {
    injectNativeAdListAdapter(nativeAdListAdapter);
  }

  @Override
  public void inject(ArticleViewActivity articleViewActivity) {
    injectArticleViewActivity(articleViewActivity);
  }

  @Override
  public void inject(ArticleViewerActivity articleViewerActivity) {
    injectArticleViewerActivity(articleViewerActivity);
  }

  @Override
  public void inject(EditSourceActivity editSourceActivity) {
    injectEditSourceActivity(editSourceActivity);
  }

  @Override
  public void inject(EditSourceEndpointActivity editSourceEndpointActivity) {
    injectEditSourceEndpointActivity(editSourceEndpointActivity);
  }

  @Override
  public void inject(FavoriteActivity favoriteActivity) {
    injectFavoriteActivity(favoriteActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public void inject(HubFeedActivity hubFeedActivity) {
    injectHubFeedActivity(hubFeedActivity);
  }

  @Override
  public void inject(SettingsActivity.SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(WebViewActivity webViewActivity) {
    injectWebViewActivity(webViewActivity);
  }

  @Override
  public void inject(ArticleFragment articleFragment) {
    injectArticleFragment(articleFragment);
  }

  @Override
  public void inject(MenuFragment menuFragment) {
    injectMenuFragment(menuFragment);
  }

  @Override
  public void inject(HubFeedFragment hubFeedFragment) {
    injectHubFeedFragment(hubFeedFragment);
  }

  @Override
  public void inject(LatestNewsFragment latestNewsFragment) {
    injectLatestNewsFragment(latestNewsFragment);
  }

  @Override
  public void inject(SourceFragment sourceFragment) {
    injectSourceFragment(sourceFragment);
  }

  @Override
  public void inject(LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory articlesRemoteViewsFactory) {
    injectArticlesRemoteViewsFactory(articlesRemoteViewsFactory);
  }

  /**
   * Only the two repositories are set here; the job service gets no loggers.
   */
  private JanitorJobService injectJanitorJobService(JanitorJobService instance) {
    // The same ArticleRepository instance also goes to ArticleViewerActivity and to the widget
    // factory, since all three read this one memoized provider.
    JanitorJobServiceInjector.injectSourceRepository(instance, sourceRepositoryProvider.get());
    JanitorJobServiceInjector.injectArticleRepository(instance, articleRepositoryProvider.get());
    return instance;
  }

  /**
   * The adapter receives the shared AdManager and the SourceRepository held in
   * sourceRepositoryProvider.
   */
  private ArticleAdapter injectArticleAdapter(ArticleAdapter instance) {
    AdapterFieldSetters.injectAdManager(instance, adManagerProvider.get());
    AdapterFieldSetters.injectSourceRepository(instance, sourceRepositoryProvider.get());
    return instance;
  }

  /**
   * Only the AdManager is set, and it goes through PagerFieldSetter rather than the
   * AdapterFieldSetters used for ArticleAdapter.
   */
  private NativeAdListAdapter injectNativeAdListAdapter(NativeAdListAdapter instance) {
    PagerFieldSetter.injectAdManager(instance, adManagerProvider.get());
    return instance;
  }

  /**
   * This activity receives the AnalyticsTracker alone; unlike ArticleViewerActivity, it gets no
   * Firebase logger.
   */
  private ArticleViewActivity injectArticleViewActivity(ArticleViewActivity instance) {
    ArticleViewActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * This activity takes five dependencies, more than any other target here. The FavoritesStore
   * goes in through injectFavoriteRepository and is the same store object FavoriteActivity
   * receives.
   */
  private ArticleViewerActivity injectArticleViewerActivity(ArticleViewerActivity instance) {
    ArticleViewerActivityInjector.injectAdManager(instance, adManagerProvider.get());
    ArticleViewerActivityInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    ArticleViewerActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    ArticleViewerActivityInjector.injectArticleRepository(instance, articleRepositoryProvider.get());
    ArticleViewerActivityInjector.injectFavoriteRepository(instance, favoritesStoreProvider.get());
    return instance;
  }

  /**
   * EditSourceEndpointActivity below gets the same three values in the same order, each through
   * its own injector class.
   */
  private EditSourceActivity injectEditSourceActivity(EditSourceActivity instance) {
    EditSourceActivityInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    EditSourceActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    EditSourceActivityInjector.injectSourceRepository(instance, sourceRepositoryProvider.get());
    return instance;
  }

  private EditSourceEndpointActivity injectEditSourceEndpointActivity(EditSourceEndpointActivity instance) {
    EditSourceEndpointActivityInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    EditSourceEndpointActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    EditSourceEndpointActivityInjector.injectSourceRepository(instance, sourceRepositoryProvider.get());
    return instance;
  }

  /**
   * Both this activity and ArticleViewerActivity hold the single FavoritesStore object created by
   * this component.
   */
  private FavoriteActivity injectFavoriteActivity(FavoriteActivity instance) {
    FavoriteActivityInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    FavoriteActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    FavoriteActivityInjector.injectFavoriteRepository(instance, favoritesStoreProvider.get());
    return instance;
  }

  /**
   * Only the two logging objects are set; HomeActivity gets no repository from this component.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivityInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    HomeActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * HubFeedActivity receives only the AnalyticsTracker.
   */
  private HubFeedActivity injectHubFeedActivity(HubFeedActivity instance) {
    HubFeedActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * The injection target is the nested SettingsFragment, not SettingsActivity itself.
   */
  private SettingsActivity.SettingsFragment injectSettingsFragment(SettingsActivity.SettingsFragment instance) {
    SettingsFragmentInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    SettingsFragmentInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    return instance;
  }

  private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
    WebViewActivityInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    WebViewActivityInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * ArticleFragment is filled through SourceListFragmentInjector's setters, which give it the two
   * loggers and the shared SourceRepository.
   */
  private ArticleFragment injectArticleFragment(ArticleFragment instance) {
    SourceListFragmentInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    SourceListFragmentInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    SourceListFragmentInjector.injectSourceRepository(instance, sourceRepositoryProvider.get());
    return instance;
  }

  /**
   * MenuFragment, LatestNewsFragment and SourceFragment all take their two loggers through
   * SourceEndpointListFragmentInjector's setters.
   */
  private MenuFragment injectMenuFragment(MenuFragment instance) {
    SourceEndpointListFragmentInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    SourceEndpointListFragmentInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    return instance;
  }

  /**
   * The ArticleLoader from articleLoaderProvider fills the articleService field.
   */
  private HubFeedFragment injectHubFeedFragment(HubFeedFragment instance) {
    // The loggers are set first, then the loader. The loader is the same ArticleLoader instance
    // that LatestNewsFragment receives.
    SyncFragmentInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    SyncFragmentInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    SyncFragmentInjector.injectArticleService(instance, articleLoaderProvider.get());
    return instance;
  }

  /**
   * LatestNewsFragment draws on two injector classes: loggers from one, and from the other the
   * ArticleLoader plus the TopSourcesProvider held in topSourcesProviderProvider.
   */
  private LatestNewsFragment injectLatestNewsFragment(LatestNewsFragment instance) {
    SourceEndpointListFragmentInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    SourceEndpointListFragmentInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    SourceDetailsFragmentInjector.injectArticleService(instance, articleLoaderProvider.get());
    // This is the same TopSourcesProvider instance the widget factory gets, since both read
    // topSourcesProviderProvider.
    SourceDetailsFragmentInjector.injectTopSourceRepository(instance, topSourcesProviderProvider.get());
    return instance;
  }

  /**
   * The AdManager is passed in next to the SourceRepository.
   */
  private SourceFragment injectSourceFragment(SourceFragment instance) {
    SourceEndpointListFragmentInjector.injectFirebaseManager(instance, firebaseEventLoggerProvider.get());
    SourceEndpointListFragmentInjector.injectAnalyticsManager(instance, analyticsTrackerProvider.get());
    // SourceFragment and ArticleAdapter are the only two targets that get both the AdManager and
    // the SourceRepository.
    PreferencesFragmentInjector.injectAdManager(instance, adManagerProvider.get());
    PreferencesFragmentInjector.injectSourceRepository(instance, sourceRepositoryProvider.get());
    return instance;
  }

  /**
   * The widget factory is the only target that receives the ArticleFetcher from
   * articleFetcherProvider.
   */
  private LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory injectArticlesRemoteViewsFactory(
      LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory instance) {
    // The widget factory shares its ArticleRepository and TopSourcesProvider with the screens
    // injected by the same component.
    RemoteViewsFactoryInjector.setArticleRepository(instance, articleRepositoryProvider.get());
    RemoteViewsFactoryInjector.setTopSourcesProvider(instance, topSourcesProviderProvider.get());
    RemoteViewsFactoryInjector.setArticleFetcher(instance, articleFetcherProvider.get());
    return instance;
  }

  /**
   * Collects the single AppModule the component needs. Because its constructor is private, a
   * Builder can only be obtained through DaggerAppComponent.builder().
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public Builder appModule(AppModule appModule) {
      // Passing null fails here at once with a NullPointerException, instead of surfacing later
      // inside a factory.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called, so a component always has
      // a module before initialize runs.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Each build() call makes a new component with new providers. Memoization is therefore per
      // component: each component makes its own first call into the module's factories.
      return new DaggerAppComponent(appModule);
    }
  }
}
