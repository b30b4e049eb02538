/*
 * Checks FavoriteActivity and WebViewActivity. The favourites list shows the newest bookmark first
 * and opens the viewer for result; when the viewer removes a bookmark, the list drops that row on
 * return; with no bookmarks an empty view shows. The web view loads the given URL, shares it,
 * opens it in the browser, swaps to an error view on a load error, and closes at once without a
 * URL.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.analytics.ArticleIntents;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.FavoritesStore;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.FavoriteActivity;
import com.pritatra.newslibrary.ui.activity.WebViewActivity;
import com.pritatra.newslibrary.ui.common.CustomWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAndWebViewTest {
  private Context app;

  @Before
  public void setUp() {
    TestSupport.freshApp();
    app = RuntimeEnvironment.getApplication();
  }

  /**
   * Each call builds a new Article, so the repository and the favourites store get separate
   * objects with identical fields.
   */
  private static Article article(String title) {
    return Article.create("Local Daily", "rss", title, "01 Jan 2020 10:00", "Text", null, "http://local/" + title, null);
  }

  @Test
  public void favouritesListNewestFirstOpenTheViewerAndDropOnesRemovedThere() throws Exception {
    ArticleRepository articles = new ArticleRepository(app);
    FavoritesStore store = new FavoritesStore(app);
    // "First" is bookmarked before "Second", so "Second" is newest and leads the list.
    for (String title : new String[] {"First", "Second"}) {
      articles.saveArticle(article(title));
      store.addFavorite(article(title));
    }
    FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
    idle();
    RecyclerView list = favorites.findViewById(R.id.favorite_list);
    assertTrue(rows(list).get(0).contains("Second"));
    assertTrue(rows(list).get(1).contains("First"));

    // Row 1 is "First"; the viewer intent carries the list order, so its start position is 1.
    list.getChildAt(1).performClick();
    ShadowActivity.IntentForResult opened = shadowOf(favorites).getNextStartedActivityForResult();
    assertEquals(ArticleViewerActivity.class.getName(), opened.intent.getComponent().getClassName());
    assertEquals(1, opened.intent.getIntExtra("INTENT_ARTICLE_START_POSITION", -1));

    // In the viewer the user removes the bookmark of "First"
    ArticleViewerActivity viewer = Robolectric.buildActivity(ArticleViewerActivity.class, opened.intent).setup().get();
    shadowOf(viewer).clickMenuItem(R.id.saved_for_later);
    // Handing back RESULT_OK with an empty intent makes the list reload from the store, leaving
    // one row.
    shadowOf(favorites).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
    idle();

    assertEquals(1, rows(list).size());
    assertTrue(rows(list).get(0).contains("Second"));
  }

  @Test
  public void withNoFavouritesTheScreenSaysSo() {
    FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();

    assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorite_empty).getVisibility());
    // No rows are laid out when the store is empty.
    assertEquals(0, ((RecyclerView) favorites.findViewById(R.id.favorite_list)).getChildCount());
  }

  @Test
  public void theWebViewLoadsTheUrlSharesItOpensItInTheBrowserAndShowsErrors() {
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
        ArticleIntents.webViewIntent(app, "http://localhost/page")).setup().get();
    // findWebView expects the web view to be the first child of the main content container.
    WebView webView = findWebView(activity.findViewById(R.id.main_content));
    assertEquals("http://localhost/page", shadowOf(webView).getLastLoadedUrl());

    shadowOf(activity).clickMenuItem(R.id.share);
    assertEquals("http://localhost/page", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    shadowOf(activity).clickMenuItem(R.id.open_browser);
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://localhost/page", browser.getDataString());

    // Reporting error code -2 through the view's client stands for a failed load: the error view
    // shows and the content hides.
    shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", "http://localhost/page");
    assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content_error).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.main_content).getVisibility());
  }

  @Test
  public void theWebViewWithoutUrlClosesAtOnce() {
    // Built with no intent extras, so there is no URL and the activity finishes during setup.
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

    assertTrue(activity.isFinishing());
  }

  private static CustomWebView findWebView(View container) {
    return (CustomWebView) ((android.view.ViewGroup) container).getChildAt(0);
  }
}
