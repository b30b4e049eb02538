/*
 * Declares one overloaded inject method for each class whose fields the object graph fills in: the
 * application, the cleanup job service, the adapters, the activities, the fragments and the
 * widget's row factory. Each target calls its own overload early in its life through
 * CoreApplication.appComponent, as FavoriteActivity and HubFeedFragment do in onCreate. That call
 * sets the target's lateinit fields before anything reads them. Overloads are chosen by static
 * type, so a new class that needs injection must get its own method here.
 */
package com.pritatra.newslibrary;

import com.pritatra.newslibrary.service.JanitorJobService;
import com.pritatra.newslibrary.ui.activity.ArticleViewActivity;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceEndpointActivity;
import com.pritatra.newslibrary.ui.activity.FavoriteActivity;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import com.pritatra.newslibrary.ui.activity.HubFeedActivity;
import com.pritatra.newslibrary.ui.activity.SettingsActivity;
import com.pritatra.newslibrary.ui.activity.WebViewActivity;
import com.pritatra.newslibrary.ui.adapter.ArticleAdapter;
import com.pritatra.newslibrary.ui.adapter.NativeAdListAdapter;
import com.pritatra.newslibrary.ui.fragment.ArticleFragment;
import com.pritatra.newslibrary.ui.fragment.HubFeedFragment;
import com.pritatra.newslibrary.ui.fragment.LatestNewsFragment;
import com.pritatra.newslibrary.ui.fragment.MenuFragment;
import com.pritatra.newslibrary.ui.fragment.SourceFragment;
import com.pritatra.newslibrary.widget.LatestArticlesWidgetRemoteViewsService;

/** The app's injection targets; DaggerAppComponent implements it. */
public interface AppComponent {
  /**
   * CoreApplication calls this right after building the component, before it enqueues the cleanup
   * job.
   */
  void inject(CoreApplication target);

  void inject(JanitorJobService target);

  void inject(ArticleAdapter target);

  void inject(NativeAdListAdapter target);

  void inject(ArticleViewActivity target);

  void inject(ArticleViewerActivity target);

  void inject(EditSourceActivity target);

  void inject(EditSourceEndpointActivity target);

  void inject(FavoriteActivity target);

  void inject(HomeActivity target);

  void inject(HubFeedActivity target);

  /**
   * The nested settings fragment has an overload here, while SettingsActivity itself has none.
   */
  void inject(SettingsActivity.SettingsFragment target);

  void inject(WebViewActivity target);

  void inject(ArticleFragment target);

  void inject(MenuFragment target);

  void inject(HubFeedFragment target);

  void inject(LatestNewsFragment target);

  void inject(SourceFragment target);

  /**
   * The widget's row factory is a nested class of the widget service, and that service has no
   * overload of its own.
   */
  void inject(LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory target);
}
