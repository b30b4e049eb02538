/*
 * Runs the home screen's latest-news list against two newspapers served by a local MockWebServer:
 * "Local Daily" has two feeds and "Atom Times" has one. Each test builds HomeActivity through
 * openLatest and idles the loopers. It then reads the list rows as text, clicks views, or checks
 * which activity was started and how many requests the server saw. Failures come either from a
 * dispatcher that answers every request with 404 or from an RxJava assembly hook that turns
 * newspaper reading into an error.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.pritatra.newslibrary.Feeds;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import com.pritatra.newslibrary.ui.fragment.LatestNewsFragment;
import com.pritatra.newslibrary.ui.nativead.ArticleViewHolder;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.IOException;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LatestNewsTest {
  /**
   * Started fresh before each test and shut down after it; Feeds.newspaper points the newspapers'
   * feeds at its URLs.
   */
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshApp();
    server = Feeds.start();
    Feeds.onlyNewspapers(
        Feeds.newspaper(server, "Local Daily", "/rss", "/missing"),
        Feeds.newspaper(server, "Atom Times", "/atom"));
    // Uses commit rather than apply, so the startup-screen choice is written before HomeActivity
    // reads it in openLatest.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putString("prefStartupScreen", "1").commit();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private HomeActivity openLatest() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Lets the feed loading posted during setup finish before callers read the list.
    idle();
    return home;
  }

  @Test
  public void showsTheFirstFeedOfEachNewspaperNewestFirstAndATapOpensTheViewer() {
    HomeActivity home = openLatest();
    RecyclerView list = home.findViewById(R.id.swiper_list);

    List<String> rows = rows(list);
    // Row 0 holds the Atom Times entry, the newest overall. Local Daily's stories follow, with an
    // empty row at adapter position 2.
    assertTrue(rows.get(0), rows.get(0).startsWith("Atom Times"));
    assertTrue(rows.get(1), rows.get(1).contains("Newest story"));
    assertEquals("", rows.get(2));
    assertTrue(rows.get(3), rows.get(3).contains("Middle story"));
    assertTrue(rows.get(4), rows.get(4).contains("Older story"));
    assertEquals(5, rows.size());

    // Tapping adapter row 3, "Middle story", opens the viewer on 4 article ids. The start position
    // is 2 because the empty row at position 2 is not an article, which makes this story the third
    // article.
    list.getChildAt(3).performClick();
    Intent viewer = shadowOf(home).getNextStartedActivity();
    assertEquals(ArticleViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(4, viewer.getIntegerArrayListExtra("INTENT_ARTICLES").size());
    assertEquals(2, viewer.getIntExtra("INTENT_ARTICLE_START_POSITION", -1));
  }

  @Test
  public void whenNothingLoadsTheErrorShowsAndATapOnItRetries() {
    // Every request, for either newspaper's feed, fails with 404, so no feed loads.
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().setResponseCode(404);
      }
    });
    HomeActivity home = openLatest();
    View error = home.findViewById(R.id.error_layout_news);
    assertEquals(View.VISIBLE, error.getVisibility());

    // Restoring the normal dispatcher before the tap lets the retry load both feeds, giving the
    // same 5 rows as a good start.
    server.setDispatcher(Feeds.DISPATCHER);
    error.performClick();
    idle();

    assertEquals(View.GONE, error.getVisibility());
    assertEquals(5, rows(home.findViewById(R.id.swiper_list)).size());
  }

  @Test
  public void whenTheNewspapersCannotBeReadTheErrorShowsAndATapOnItEndsLoadingAgain() {
    // Replaces each Single built with Single.create by one that fails with IOException; other
    // Singles pass through unchanged.
    RxJavaPlugins.setOnSingleAssembly(single ->
        single instanceof SingleCreate ? Single.error(new IOException("unreadable")) : single);
    HomeActivity home;
    try {
      home = openLatest();
    } finally {
      // The hook is global to RxJava, so it is cleared in finally even if building the activity
      // throws, keeping it out of later tests.
      RxJavaPlugins.setOnSingleAssembly(null);
    }
    View progress = home.findViewById(R.id.progress_bar_news);
    View error = home.findViewById(R.id.error_layout_news);
    assertEquals(View.GONE, progress.getVisibility());
    assertEquals(View.VISIBLE, error.getVisibility());

    // The retry tap must end with the progress bar hidden and the error still shown.
    error.performClick();
    idle();
    assertEquals(View.GONE, progress.getVisibility());
    assertEquals(View.VISIBLE, error.getVisibility());
  }

  @Test
  public void aReusedRowShowsTheNewspaperAndLogoOfItsNewArticle() {
    // Inflated with the app theme so the layout's theme attributes resolve without an activity.
    View row = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.CoreTheme))
        .inflate(R.layout.row_article_adapter, null);
    ArticleViewHolder holder = new ArticleViewHolder(row, position -> {});
    // The first bind, with an empty newspaper name and a bare Source, puts the row into a state a
    // recycled row could carry into its next bind.
    holder.bind(Article.create("", "rss", "No paper", null, null, null, null, null), 0, new Source(), false, false);
    holder.bind(Article.create("Atom Times", "atom", "Story", null, null, null, null, null), 1,
        new Source().setTitle("Atom Times").setImageAsset("ic_generic_bookmark"), false, false);

    // Both views must be visible after the second bind, whatever the first bind left them as.
    assertEquals(View.VISIBLE, row.findViewById(R.id.article_source_title).getVisibility());
    assertEquals(View.VISIBLE, row.findViewById(R.id.article_source_image).getVisibility());
  }

  @Test
  public void pullToRefreshFetchesAgain() {
    HomeActivity home = openLatest();
    // Counted after the first load, so only the refresh's requests are added below.
    int requests = server.getRequestCount();

    // Calls onRefresh directly on the fragment, the callback a pull-to-refresh gesture triggers.
    for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof LatestNewsFragment) {
        ((LatestNewsFragment) fragment).onRefresh();
      }
    }
    idle();

    // Two more requests, one for the first feed of each newspaper; Local Daily's "/missing" feed
    // is not fetched.
    assertEquals(requests + 2, server.getRequestCount());
  }
}
