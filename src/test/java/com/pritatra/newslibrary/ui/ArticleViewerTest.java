/*
 * Drives ArticleViewerActivity over three articles parsed from the Feeds.RSS fixture and saved
 * through ArticleRepository. It covers the title and position subtitle, read marking, the range of
 * pages returned on back, the hide-images setting, menu intents, read-more and the bookmark. setUp
 * reads the articles back from the repository so order and hashes match the stored rows. open()
 * builds the viewer intent from that list, and page() fetches the view of one pager position.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.pritatra.newslibrary.Feeds;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.analytics.ArticleIntents;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.service.parser.RssXmlParser;
import com.pritatra.newslibrary.ui.activity.ArticleViewActivity;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.WebViewActivity;
import java.io.StringReader;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewerTest {
  private Context app;
  private ArticleRepository repository;
  /** Newest first: Newest story, Middle story, Older story. */
  private List<Article> articles;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshApp();
    app = RuntimeEnvironment.getApplication();
    repository = new ArticleRepository(app);
    // The parser is given source title "Local Daily" and feed name "rss", the same pair used to
    // read the articles back on the next line.
    repository.saveArticles(new RssXmlParser("Local Daily", "rss").parse(new StringReader(Feeds.RSS)).getArticles());
    articles = repository.getArticlesForSource("Local Daily", "rss");
  }

  private ActivityController<ArticleViewerActivity> open(int position) {
    // The position picks the first page shown; open(1) starts on the middle article.
    Intent intent = ArticleIntents.articleListViewerIntent(app, articles, position);
    ActivityController<ArticleViewerActivity> controller =
        Robolectric.buildActivity(ArticleViewerActivity.class, intent).setup();
    idle();
    return controller;
  }

  private View page(ArticleViewerActivity viewer, int position) {
    ViewPager pager = viewer.findViewById(R.id.article_view_pager);
    // For a fragment pager adapter, instantiateItem returns the fragment already attached for that
    // position, so its view holds the widgets the page shows.
    return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
  }

  private String text(View page, int id) {
    // Trimmed so whitespace around the bound text does not matter.
    return texts(page.findViewById(id)).trim();
  }

  @Test
  public void opensOnTheTappedArticleMarksReadSwipesAndReturnsTheRangeRead() {
    ActivityController<ArticleViewerActivity> controller = open(1);
    ArticleViewerActivity viewer = controller.get();

    assertEquals("Middle story", viewer.getSupportActionBar().getTitle());
    // Subtitle is position plus one over the count: index 1 of 3 gives "2/3".
    assertEquals("2/3", viewer.getSupportActionBar().getSubtitle());
    // Opening a page marks its article read in storage, not just on screen.
    assertTrue(repository.findByHash(articles.get(1).getHash()).isRead());
    View page = page(viewer, 1);
    assertEquals("Local Daily", text(page, R.id.article_source));
    assertEquals("Middle story", text(page, R.id.article_title));
    // The date is shown as day, short month, year and 24-hour time.
    assertEquals("03 Mar 2020 12:00", text(page, R.id.article_date));
    assertEquals("Second", text(page, R.id.article_description));

    ViewPager pager = viewer.findViewById(R.id.article_view_pager);
    pager.setCurrentItem(2);
    idle();
    assertEquals("Older story", viewer.getSupportActionBar().getTitle());
    assertEquals("3/3", viewer.getSupportActionBar().getSubtitle());
    assertTrue(repository.findByHash(articles.get(2).getHash()).isRead());
    // The test steps back through page 1 to page 0 so the pages seen span 0 to 2.
    pager.setCurrentItem(1);
    pager.setCurrentItem(0);
    idle();
    // The encoded content stands in for an empty description
    assertEquals("Full text", text(page(viewer, 0), R.id.article_description));

    viewer.onBackPressed();
    // The result reports the lowest and highest positions seen, 0 and 2, not the opening position
    // 1.
    assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    Intent result = shadowOf(viewer).getResultIntent();
    assertEquals(0, result.getIntExtra("INTENT_ARTICLE_START_POSITION", -1));
    assertEquals(2, result.getIntExtra("INTENT_ARTICLE_END_POSITION", -1));
  }

  @Test
  public void theImageShowsUnlessTheHideImagesSettingIsOn() {
    // Each open() builds a new activity, so the preference written in between is read when the
    // second viewer is created.
    assertEquals(View.VISIBLE, page(open(2).get(), 2).findViewById(R.id.article_image).getVisibility());

    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefBlockImage", true).commit();
    assertEquals(View.GONE, page(open(2).get(), 2).findViewById(R.id.article_image).getVisibility());
  }

  @Test
  public void shareRateAndShareAppSendTheirIntents() {
    ArticleViewerActivity viewer = open(1).get();

    shadowOf(viewer).clickMenuItem(R.id.share);
    Intent share = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The share text is the title, " - ", then the link.
    assertEquals("Middle story - http://local/middle", share.getStringExtra(Intent.EXTRA_TEXT));

    shadowOf(viewer).clickMenuItem(R.id.home_rate_app);
    Intent rate = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    // Rating and sharing the app both point at a link ending with the app's package id.
    assertTrue(rate.getDataString().endsWith("id=com.pritatra.newslibrary"));

    shadowOf(viewer).clickMenuItem(R.id.home_share_app);
    assertTrue(shadowOf(viewer).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("id=com.pritatra.newslibrary"));
  }

  @Test
  public void readMoreCountsAnImpressionAndOpensTheLinkInTheWebView() {
    ArticleViewerActivity viewer = open(1).get();
    page(viewer, 1).findViewById(R.id.article_button_read_more).performClick();

    // Read more raises the "INTERSTITIAL_ARTICLE" counter in the "AD_KEY" preferences from 0 to 1
    // before opening the link.
    assertEquals(1, app.getSharedPreferences("AD_KEY", Context.MODE_PRIVATE).getLong("INTERSTITIAL_ARTICLE", 0));
    Intent view = shadowOf(viewer).getNextStartedActivity();
    assertEquals(ArticleViewActivity.class.getName(), view.getComponent().getClassName());
    assertEquals("http://local/middle", view.getStringExtra("INTENT_URL"));

    // ArticleViewActivity passes the URL on to WebViewActivity and finishes itself.
    ArticleViewActivity trampoline = Robolectric.buildActivity(ArticleViewActivity.class, view).setup().get();
    Intent web = shadowOf(trampoline).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("http://local/middle", web.getStringExtra("INTENT_URL"));
    assertTrue(trampoline.isFinishing());
  }

  @Test
  public void readMoreOnAnArticleWithoutLinkShowsTheError() {
    // The link argument is null, and the list is swapped for this one article before open() builds
    // the intent from it.
    Article noLink = Article.create("Local Daily", "rss", "No link", null, "Text", null, null, null);
    repository.saveArticle(noLink);
    articles = java.util.Collections.singletonList(noLink);
    ArticleViewerActivity viewer = open(0).get();

    page(viewer, 0).findViewById(R.id.article_button_read_more).performClick();

    assertEquals("This article has no link", ShadowToast.getTextOfLatestToast());
    // Without a link, only a toast appears and no activity starts.
    assertEquals(null, shadowOf(viewer).getNextStartedActivity());
  }

  @Test
  public void theBookmarkAddsAndRemovesTheFavouriteAndItsIconFollows() {
    ArticleViewerActivity viewer = open(1).get();
    Toolbar toolbar = viewer.findViewById(R.id.toolbar);

    // The first click saves the favourite and sets the full icon; the second removes it and
    // restores the plain icon. Fresh FavoritesStore instances confirm each change was saved.
    shadowOf(viewer).clickMenuItem(R.id.saved_for_later);
    idle();
    assertEquals(R.drawable.ic_generic_bookmark_full,
        shadowOf(toolbar.getMenu().findItem(R.id.saved_for_later).getIcon()).getCreatedFromResId());
    assertTrue(new com.pritatra.newslibrary.data.repository.FavoritesStore(app).isFavorite(articles.get(1)));

    shadowOf(viewer).clickMenuItem(R.id.saved_for_later);
    idle();
    assertEquals(R.drawable.ic_generic_bookmark,
        shadowOf(toolbar.getMenu().findItem(R.id.saved_for_later).getIcon()).getCreatedFromResId());
    assertFalse(new com.pritatra.newslibrary.data.repository.FavoritesStore(app).isFavorite(articles.get(1)));
  }
}
