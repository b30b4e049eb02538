/*
 * Checks feed handling without a network. The tests run RssXmlParser on the Feeds RSS string and
 * on broken XML, and RomeArticleParser on Atom and on plain text. They also cover ContentTextUtils
 * date reformatting, the order set by Article.ArticleComparator and how an article's hash is
 * built. Finally, they check that ArticleRepository keeps one row per hash. Only the last test
 * opens a database, so only it calls TestSupport.freshApp first.
 */
package com.pritatra.newslibrary.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pritatra.newslibrary.Feeds;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.service.articles.response.ArticleResponse;
import com.pritatra.newslibrary.service.parser.RomeArticleParser;
import com.pritatra.newslibrary.service.parser.RssXmlParser;
import com.pritatra.newslibrary.utils.ContentTextUtils;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that reading feeds rests on: parsing, dates, order, identity and storage. */
@RunWith(RobolectricTestRunner.class)
public class ArticleStoreTest {

  @Test
  public void rssParserReadsItemsWithTheirImagesAndEncodedContent() {
    ArticleResponse response = new RssXmlParser("Paper", "World").parse(new StringReader(Feeds.RSS));

    assertEquals(ArticleResponse.ResponseType.OK, response.getResponseType());
    List<Article> articles = response.getArticles();
    // All three items are kept in document order rather than date order: the older item comes
    // first and the newest second.
    assertEquals(3, articles.size());
    assertEquals("Older story", articles.get(0).getTitle());
    assertEquals("http://local/older.jpg", articles.get(0).getImage());
    // The date is rewritten as day, month, year and hours:minutes, with the weekday and seconds
    // dropped.
    assertEquals("02 Mar 2020 08:00", articles.get(0).getDate());
    assertEquals("http://local/newest.jpg", articles.get(1).getImage());
    // The item whose description is empty still carries its content:encoded text.
    assertEquals("Full text", articles.get(1).getDescriptionEncoded());
    // The source is taken from the parser's first argument, not from the channel title in the
    // feed.
    assertEquals("Paper", articles.get(1).getSource());
  }

  @Test
  public void rssParserFailsOnBrokenXmlAndRomeReadsAtom() {
    // The mismatched closing tag makes the parser return an ERROR response instead of throwing.
    assertEquals(ArticleResponse.ResponseType.ERROR,
        new RssXmlParser("Paper", "World").parse(new StringReader("<rss><item><title>x</wrong></item></rss>")).getResponseType());

    ArticleResponse atom = new RomeArticleParser("Paper", "Atom").parse(new StringReader(Feeds.ATOM));
    assertEquals(ArticleResponse.ResponseType.OK, atom.getResponseType());
    assertEquals("Atom entry", atom.getArticles().get(0).getTitle());
    assertEquals("http://local/atom1", atom.getArticles().get(0).getLink());
    // Plain text likewise gives an ERROR response from the Rome parser rather than an exception.
    assertEquals(ArticleResponse.ResponseType.ERROR,
        new RomeArticleParser("Paper", "Atom").parse(new StringReader("not a feed")).getResponseType());
  }

  @Test
  public void datesOfSeveralFormatsAreReformattedAndUnknownOnesKept() {
    assertEquals("04 Mar 2020 09:30", ContentTextUtils.reformatDate("Wed, 04 Mar 2020 09:30:00 GMT"));
    assertEquals("04 Mar 2020 09:30", ContentTextUtils.reformatDate("2020-03-04T09:30:00"));
    assertEquals("04 Mar 2020 09:30", ContentTextUtils.reformatDate("04.03.2020 09:30:00"));
    // A string that matches no known date pattern comes back unchanged.
    assertEquals("yesterday", ContentTextUtils.reformatDate("yesterday"));
    // A numeric offset counts: 09:30 at +0200 is the moment of 07:30 GMT
    assertEquals(ContentTextUtils.reformatDate("Wed, 04 Mar 2020 07:30:00 GMT"),
        ContentTextUtils.reformatDate("Wed, 04 Mar 2020 09:30:00 +0200"));
  }

  @Test
  public void articlesSortNewestFirstWithUndatedLast() {
    // The date "yesterday" does not parse, which is what makes this article undated.
    Article undated = Article.create("P", "E", "Undated", "yesterday", null, null, null, null);
    Article old = Article.create("P", "E", "Old", "01 Jan 2020 10:00", null, null, null, null);
    Article recent = Article.create("P", "E", "Recent", "02 Jan 2020 10:00", null, null, null, null);
    List<Article> articles = new ArrayList<>(Arrays.asList(undated, old, recent));

    Collections.sort(articles, new Article.ArticleComparator());

    // The later dated article comes first, and the undated one goes last even though it came first
    // in the input.
    assertEquals(Arrays.asList(recent, old, undated), articles);
  }

  @Test
  public void theHashComesFromSourceFeedAndUntrimmedTitle() {
    Article article = Article.create("P", "E", " Title ", null, null, null, "http://a", null);

    // The hash is built from the source, the feed and the title exactly as given, spaces included,
    // while getTitle returns the title trimmed.
    assertEquals(Article.computeHash("P", "E", " Title "), article.getHash());
    assertEquals("Title", article.getTitle());
    // A different link gives the same hash, because the link is not part of it.
    assertEquals(article.getHash(),
        Article.create("P", "E", " Title ", null, null, null, "http://b", null).getHash());
    // Changing only the feed name, from E to F, changes the hash.
    assertNotEquals(article.getHash(), Article.create("P", "F", " Title ", null, null, null, null, null).getHash());
  }

  @Test
  public void anArticleSavedTwiceStaysOneRowAndKeepsItsReadFlag() throws Exception {
    // Resets the shared database helper so that this test reads its own database.
    TestSupport.freshApp();
    ArticleRepository repository = new ArticleRepository(RuntimeEnvironment.getApplication());
    Article first = Article.create("P", "E", "Story", "01 Jan 2020 10:00", "Text", null, "http://a", null);
    // Saving a new hash for the first time reports true.
    assertTrue(repository.saveArticle(first));

    Article stored = repository.findByHash(first.getHash());
    // The read flag is set on the copy loaded from the store and then saved back.
    stored.markRead();
    repository.saveArticle(stored);
    // This is a fresh copy with equal fields and therefore the same hash. The count of 1 and the
    // kept read flag show that saving an existing hash neither adds a row nor clears the flag.
    repository.saveArticle(Article.create("P", "E", "Story", "01 Jan 2020 10:00", "Text", null, "http://a", null));

    List<Article> articles = repository.getArticlesForSource("P", "E");
    assertEquals(1, articles.size());
    assertTrue(articles.get(0).isRead());
  }
}
