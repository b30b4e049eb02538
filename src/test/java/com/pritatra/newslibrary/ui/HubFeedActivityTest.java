/*
 * Runs HubFeedActivity against a MockWebServer started by Feeds: one tab and page per feed, newest
 * article first, a tap that opens the viewer, a single-feed layout without tabs, and stored
 * articles shown offline. The tall screen qualifier gives the lists room to lay out every row the
 * assertions read. A new server starts before each test and is shut down after it.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.pritatra.newslibrary.Feeds;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.analytics.ArticleIntents;
import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.HubFeedActivity;
import java.util.List;
import okhttp3.mockwebserver.MockWebServer;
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
public class HubFeedActivityTest {
  private MockWebServer server;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshApp();
    server = Feeds.start();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * The newspaper is saved first, then the hub intent is built from it and the activity set up,
   * with idle() letting the feeds load.
   */
  private HubFeedActivity open(Source source) {
    new SourceRepository(RuntimeEnvironment.getApplication()).addSource(source);
    Intent intent = ArticleIntents.hubFeedIntent(RuntimeEnvironment.getApplication(), source);
    HubFeedActivity activity = Robolectric.buildActivity(HubFeedActivity.class, intent).setup().get();
    idle();
    return activity;
  }

  /**
   * Selecting the position first makes the pager create and load that page; idle() lets loading
   * finish before the list is read.
   */
  private RecyclerView page(HubFeedActivity activity, int position) {
    ViewPager pager = activity.findViewById(R.id.viewpager);
    pager.setCurrentItem(position);
    idle();
    Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
    return fragment.getView().findViewById(R.id.swiper_list);
  }

  @Test
  public void eachFeedIsAPageOfItsArticlesNewestFirstAndATapOpensTheViewer() {
    // Four feed paths give four tabs; the last two pages stay empty, as the assertions further
    // down check.
    HubFeedActivity activity = open(Feeds.newspaper(server, "Local Daily", "/rss", "/atom", "/missing", "/text"));

    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    assertEquals(4, tabs.getTabCount());
    assertEquals("rss", tabs.getTabAt(0).getText());
    assertEquals("Local Daily", activity.getSupportActionBar().getTitle());

    RecyclerView rss = page(activity, 0);
    List<String> titles = rows(rss);
    // Newest first; the third row is the native ad place, which the stand-in leaves empty
    assertTrue(titles.get(0), titles.get(0).contains("Newest story"));
    assertTrue(titles.get(1), titles.get(1).contains("Middle story"));
    assertEquals("", titles.get(2));
    assertTrue(titles.get(3), titles.get(3).contains("Older story"));
    // The progress bar is hidden once loading has finished.
    assertEquals(View.GONE, activity.getProgressBar().getVisibility());

    assertTrue(rows(page(activity, 1)).get(0).contains("Atom entry"));
    assertEquals(0, page(activity, 2).getChildCount());
    assertEquals(0, page(activity, 3).getChildCount());

    // Row 1 is the middle story; the viewer gets the three article ids, the empty row not among
    // them, and start position 1.
    page(activity, 0).getChildAt(1).performClick();
    Intent viewer = shadowOf(activity).getNextStartedActivity();
    assertEquals(ArticleViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(3, viewer.getIntegerArrayListExtra("INTENT_ARTICLES").size());
    assertEquals(1, viewer.getIntExtra("INTENT_ARTICLE_START_POSITION", -1));
  }

  @Test
  public void aNewspaperWithOneFeedHasNoTabsAndTheFeedAsSubtitle() {
    // With one feed the tab strip is hidden and the feed title moves to the subtitle.
    HubFeedActivity activity = open(Feeds.newspaper(server, "Single", "/rss"));

    assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());
    assertEquals("rss", activity.getSupportActionBar().getSubtitle());
  }

  @Test
  public void storedArticlesStillShowWithoutAConnection() throws Exception {
    // The first open fetches and stores the articles; with the server shut down, a second activity
    // on the same intent must still list them.
    Source source = Feeds.newspaper(server, "Local Daily", "/rss");
    open(source);
    server.shutdown();

    Intent intent = ArticleIntents.hubFeedIntent(RuntimeEnvironment.getApplication(), source);
    HubFeedActivity offline = Robolectric.buildActivity(HubFeedActivity.class, intent).setup().get();
    idle();
    assertTrue(rows(page(offline, 0)).get(0).contains("Newest story"));
  }
}
