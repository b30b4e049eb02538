/*
 * Drives the latest-articles home screen widget without a launcher. Robolectric's widget manager
 * creates and renders the widget, the provider gets broadcasts through onReceive, and the remote
 * views factory is built and called directly. A refresh broadcast shows the progress bar, and the
 * factory's data change yields the articles newest first. A finish broadcast then brings the
 * refresh button back. Further tests check that hidden images and the dark theme reach the widget,
 * and that a tapped row opens home with its article list.
 */
package com.pritatra.newslibrary.widget;

import static com.pritatra.newslibrary.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import com.pritatra.newslibrary.Feeds;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
  private final LatestArticlesWidgetProvider provider = new LatestArticlesWidgetProvider();
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshApp();
    server = Feeds.start();
    // Each newspaper has one feed here, giving four stories: one Atom entry and three from Local
    // Daily.
    Feeds.onlyNewspapers(Feeds.newspaper(server, "Local Daily", "/rss"), Feeds.newspaper(server, "Atom Times", "/atom"));
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private ShadowAppWidgetManager widgets() {
    return shadowOf(manager);
  }

  /**
   * Applies the RemoteViews to a throwaway parent to get real views whose text can be read.
   */
  private View row(LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory factory, int position) {
    RemoteViews views = factory.getViewAt(position);
    return views.apply(app, new FrameLayout(app));
  }

  @Test
  public void refreshLoadsTheTopFeedsAndListsStoredArticlesNewestFirst() {
    // A new widget shows the refresh button and hides the progress bar.
    int id = widgets().createWidget(LatestArticlesWidgetProvider.class, R.layout.widget_latest_articles);
    View widget = widgets().getViewFor(id);
    assertEquals(View.VISIBLE, widget.findViewById(R.id.latest_news_widget_refresh).getVisibility());
    assertEquals(View.GONE, widget.findViewById(R.id.latest_news_widget_progress_bar).getVisibility());

    // The refresh broadcast carries the widget id, and the redrawn widget swaps the two views.
    provider.onReceive(app, new Intent("REFRESH_ACTION").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    widget = widgets().getViewFor(id);
    assertEquals(View.GONE, widget.findViewById(R.id.latest_news_widget_refresh).getVisibility());
    assertEquals(View.VISIBLE, widget.findViewById(R.id.latest_news_widget_progress_bar).getVisibility());

    // The factory reads the same widget id from its intent. onCreate then onDataSetChanged is the
    // order RemoteViewsFactory is driven in, and the data change loads the rows before getCount.
    Intent serviceIntent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory factory =
        new LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory(app, serviceIntent);
    factory.onCreate();
    factory.onDataSetChanged();

    assertEquals(4, factory.getCount());
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < factory.getCount(); i++) {
      rows.add(texts(row(factory, i)).trim());
    }
    // Newest first: the Atom entry, then Local Daily's stories, each row giving title, newspaper
    // and time.
    assertEquals("Atom entry Atom Times 05 Mar 2020 10:00", rows.get(0));
    assertTrue(rows.get(1), rows.get(1).startsWith("Newest story Local Daily"));
    assertTrue(rows.get(3), rows.get(3).startsWith("Older story"));
    // Asking past the last row gives a view with no text rather than an error.
    assertEquals("", texts(row(factory, 4)).trim());

    // Loading sent FINISH_REFRESH_ACTION as the first broadcast; handing it back to the provider
    // shows the refresh button again.
    Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
    assertEquals("FINISH_REFRESH_ACTION", finished.getAction());
    provider.onReceive(app, finished);
    assertEquals(View.VISIBLE, widgets().getViewFor(id).findViewById(R.id.latest_news_widget_refresh).getVisibility());
  }

  @Test
  public void hiddenImagesAndTheDarkThemeReachTheWidget() {
    // Hidden images and theme 2 are stored before the widget is created, so its first drawing must
    // use the dark background.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("prefBlockImage", true).putInt("prefTheme", 2).commit();
    int id = widgets().createWidget(LatestArticlesWidgetProvider.class, R.layout.widget_latest_articles);
    assertEquals(app.getColor(R.color.widgetBackgroundDark),
        ((ColorDrawable) widgets().getViewFor(id).getBackground()).getColor());

    LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory factory =
        new LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory(app, new Intent());
    factory.onCreate();
    factory.onDataSetChanged();
    View older = row(factory, 3);
    assertEquals(View.GONE, older.findViewById(R.id.article_image).getVisibility());
    // The title colour is compared on its RGB bits only, masking off alpha, and must be white on
    // the dark theme.
    assertEquals(app.getColor(android.R.color.white) & 0xFFFFFF,
        ((android.widget.TextView) older.findViewById(R.id.article_title)).getCurrentTextColor() & 0xFFFFFF);
  }

  @Test
  public void aTappedRowOpensHomeWithItsListAndPosition() {
    // A tapped row reaches the provider as OPEN_ARTICLE_ACTION, carrying the article ids and the
    // tapped index.
    Intent tap = new Intent("OPEN_ARTICLE_ACTION")
        .putIntegerArrayListExtra("INTENT_ARTICLES", new ArrayList<>(List.of(1, 2, 3)))
        .putExtra("INTENT_ARTICLE_START_POSITION", 1);
    provider.onReceive(app, tap);

    // The provider starts HomeActivity with its own action and passes the list and position
    // through unchanged.
    Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    assertEquals("OPEN_APPLICATION_FROM_WIDGET_ACTION", home.getAction());
    assertEquals(List.of(1, 2, 3), home.getIntegerArrayListExtra("INTENT_ARTICLES"));
    assertEquals(1, home.getIntExtra("INTENT_ARTICLE_START_POSITION", -1));
  }
}
