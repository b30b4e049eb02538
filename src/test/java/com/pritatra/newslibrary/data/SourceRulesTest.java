/*
 * Checks how SourceRepository builds, merges and saves the newspaper list, how TopSourcesProvider
 * picks feeds from it, and how FavoritesStore orders and saves bookmarks. Each test builds a
 * second repository or store on the same context after writing, which stands for a restart: the
 * new instance can only see what the first one saved. The paper helper supplies manual newspapers
 * whose feeds point at localhost.
 */
package com.pritatra.newslibrary.data;

import static com.pritatra.newslibrary.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.pritatra.newslibrary.data.repository.FavoritesStore;
import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.data.repository.TopSourcesProvider;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.model.SourceEndpoint;
import com.pritatra.newslibrary.model.TopSource;
import com.pritatra.newslibrary.utils.AppUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the newspaper list, the top sources and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class SourceRulesTest {
  /**
   * Every repository and store in a test is built on this one context, so a later instance reads
   * the files an earlier one wrote.
   */
  private final Context app = RuntimeEnvironment.getApplication();

  private static Source paper(String title, String... feeds) {
    List<SourceEndpoint> endpoints = new ArrayList<>();
    for (String feed : feeds) {
      endpoints.add(new SourceEndpoint(feed, "http://localhost/" + feed, true));
    }
    return new Source().setTitle(title).setEndpoints(endpoints).setManual(true);
  }


  @Test
  public void bundledListDecryptsFeedUrls() {
    // Index 1 is the second bundled entry; its first endpoint must come back as a readable https
    // URL, and bundled entries are not manual.
    Source bbc = new SourceRepository(app).getSource(1);

    assertEquals("BBC News", bbc.getTitle());
    assertEquals("https://feeds.bbci.co.uk/news/rss.xml", bbc.getEndpoints().get(0).getEndpoint());
    assertFalse(bbc.isManual());
  }

  @Test
  public void onStartStoredListMergesWithTheBundledOne() {
    // Borrows a feed the bundled list knows (titled "Science") and pairs it with "Old", which the
    // bundled list lacks, so the merge must keep one and drop the other.
    SourceEndpoint science = new SourceRepository(app).getSource(1).getEndpoints().get(1);
    Source storedBbc = new Source().setTitle("BBC News")
        .setEndpoints(new ArrayList<>(Arrays.asList(science, new SourceEndpoint("Old", "http://old", false))));
    // Unchecked here so the assertions can show the merged entry keeps the stored flag rather than
    // the bundled default.
    storedBbc.setChecked(false);
    Source mine = paper("My Paper", "a");
    // The ordered list holds the stored entry, a newspaper that is neither bundled nor listed as
    // added, and the manual one; only the manual one is also written to "sources-added".
    AppUtils.writeToFile(app, "sources-ordered",
        new ArrayList<>(Arrays.asList(storedBbc, new Source().setTitle("Gone Paper"), mine)));
    AppUtils.writeToFile(app, "sources-added", new ArrayList<>(Collections.singletonList(mine)));

    List<Source> merged = new SourceRepository(app).getAllSources();

    // Stored order comes first, the unknown "Gone Paper" is dropped, and the three bundled entries
    // missing from storage follow in bundled order.
    assertEquals(Arrays.asList("BBC News", "My Paper", "The Guardian", "NPR", "Reuters"), titles(merged));
    assertFalse(merged.get(0).isChecked());
    // Within the entry, the stored feed keeps its first place, "Old" is gone, and the bundled feed
    // missing from storage is appended, giving two endpoints.
    assertEquals("Science", merged.get(0).getEndpoints().get(0).getTitle());
    assertEquals("Top stories", merged.get(0).getEndpoints().get(1).getTitle());
    assertEquals(2, merged.get(0).getEndpoints().size());
  }

  @Test
  public void addRemoveToggleAndReplaceAreKeptAcrossRestarts() {
    // Trace: four bundled entries plus two added make six; removeSource(4) drops the fifth, "My
    // Paper"; toggleSource(0) unticks the first, which is why only getActiveSources leaves it out;
    // swapping 1 and 2 exchanges the second and third.
    SourceRepository repository = new SourceRepository(app);
    repository.addSource(paper("My Paper", "a"));
    repository.addSource(paper("Other Paper", "b"));
    repository.removeSource(4);
    repository.toggleSource(0);
    List<Source> reordered = new ArrayList<>(repository.getAllSources());
    Collections.swap(reordered, 1, 2);
    repository.replaceSources(reordered);

    SourceRepository restarted = new SourceRepository(app);
    assertEquals(Arrays.asList("The Guardian", "NPR", "BBC News", "Reuters", "Other Paper"),
        titles(restarted.getAllSources()));
    assertEquals(Arrays.asList("NPR", "BBC News", "Reuters", "Other Paper"), titles(restarted.getActiveSources()));
  }

  @Test
  public void topSourcesTakeTheFirstFeedOfAtMostTenSkippingWebPagesAndEmptyNewspapers() {
    // Thirteen newspapers exist: four bundled, "No feeds" and eight papers. With index 2 holding
    // the third bundled entry and index 9 "Paper 7", the ten slots can only be three bundled
    // entries then Paper 1 to Paper 7, so one bundled entry and "No feeds" give nothing.
    SourceRepository repository = new SourceRepository(app);
    repository.addSource(paper("No feeds"));
    for (int i = 1; i <= 8; i++) {
      repository.addSource(paper("Paper " + i, "first", "second"));
    }
    TopSourcesProvider provider = new TopSourcesProvider(repository);

    List<TopSource> top = provider.getTopSources();
    assertEquals(10, top.size());
    assertEquals("The Guardian", top.get(0).getSourceTitle());
    assertEquals("World", top.get(0).getSourceEndpointTitle());
    assertEquals("NPR", top.get(2).getSourceTitle());
    assertEquals("Paper 7", top.get(9).getSourceTitle());
    assertEquals("http://localhost/first", top.get(9).getUrl());

    // The reactive path must yield the same capped list as the direct call.
    List<TopSource> observed = provider.observeTopSources().blockingGet();
    assertEquals(10, observed.size());
    assertEquals("Paper 7", observed.get(9).getSourceTitle());
  }

  @Test
  public void favouritesListNewestFirstAndAreKeptAcrossRestarts() {
    Article first = Article.create("P", "E", "First", null, null, null, "http://a", null);
    Article second = Article.create("P", "E", "Second", null, null, null, "http://b", null);
    FavoritesStore store = new FavoritesStore(app);
    store.addFavorite(first);
    store.addFavorite(second);
    // Adding the first article again leaves the list at two items and does not move it, so the
    // order stays second, first.
    store.addFavorite(first);

    FavoritesStore restarted = new FavoritesStore(app);
    assertEquals(Arrays.asList(second, first), restarted.getFavorites());
    // Removal is saved too: a third instance sees only the first article, and isFavorite agrees.
    restarted.removeFavorite(second);
    assertEquals(Collections.singletonList(first), new FavoritesStore(app).getFavorites());
    assertTrue(new FavoritesStore(app).isFavorite(first));
  }
}
