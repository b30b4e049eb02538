/*
 * Fixtures for feed loading. The class holds an RSS document and an Atom document as strings, plus
 * a MockWebServer dispatcher that serves them by path. Helpers build a newspaper whose feeds point
 * at that server and make it the only active one. A test starts the server with start(), builds a
 * Source with newspaper() from the server and some paths, and passes it to onlyNewspapers to get a
 * repository.
 */
package com.pritatra.newslibrary;

import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.model.SourceEndpoint;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.RuntimeEnvironment;

/** Feeds served on this machine, and a newspaper whose feeds point at them. */
public final class Feeds {
  /**
   * Three items are listed out of date order, with the newest in the middle, so sorting can be
   * checked. One item carries its image as an enclosure, one uses media:content with an empty
   * description and encoded content, and one has no image.
   */
  public static final String RSS =
      "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
          + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Local</title>"
          + "<item><title>Older story</title><link>http://local/older</link>"
          + "<pubDate>Mon, 02 Mar 2020 08:00:00 GMT</pubDate><description>First</description>"
          + "<enclosure url=\"http://local/older.jpg\" type=\"image/jpeg\"/></item>"
          + "<item><title>Newest story</title><link>http://local/newest</link>"
          + "<pubDate>Wed, 04 Mar 2020 09:30:00 GMT</pubDate><description></description>"
          + "<content:encoded>Full text</content:encoded>"
          + "<media:content url=\"http://local/newest.jpg\"/></item>"
          + "<item><title>Middle story</title><link>http://local/middle</link>"
          + "<pubDate>Tue, 03 Mar 2020 12:00:00 GMT</pubDate><description>Second</description></item>"
          + "</channel></rss>";

  /**
   * A single-entry Atom feed, which ArticleStoreTest reads with RomeArticleParser.
   */
  public static final String ATOM =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
          + "<title>Local atom</title><id>urn:local</id><updated>2020-03-05T10:00:00Z</updated>"
          + "<entry><title>Atom entry</title><id>urn:local:1</id><link href=\"http://local/atom1\"/>"
          + "<updated>2020-03-05T10:00:00Z</updated><summary>Atom summary</summary></entry></feed>";

  private Feeds() {}

  /** Serves /rss, /atom, a 404 at /missing and plain text at /text. */
  public static MockWebServer start() throws Exception {
    MockWebServer server = new MockWebServer();
    server.setDispatcher(DISPATCHER);
    server.start();
    return server;
  }

  public static final Dispatcher DISPATCHER = new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // The match is on the exact path, so a query string or a trailing slash falls through to
        // the 404 branch.
        switch (request.getPath()) {
          case "/rss":
            return new MockResponse().setBody(RSS);
          case "/atom":
            return new MockResponse().setBody(ATOM);
          case "/text":
            // This returns a successful response whose body is not XML, so a parse failure can be
            // tested apart from an HTTP failure.
            return new MockResponse().setBody("this is not a feed");
          default:
            return new MockResponse().setResponseCode(404);
        }
      }
    };

  public static Source newspaper(MockWebServer server, String title, String... paths) {
    List<SourceEndpoint> endpoints = new ArrayList<>();
    for (String path : paths) {
      // Each path becomes one feed. For "/rss", the feed title is "rss" (the path minus its
      // leading slash) and its URL is the server's full address for "/rss"; every feed is created
      // with true as its third argument.
      endpoints.add(new SourceEndpoint(path.substring(1), server.url(path).toString(), true));
    }
    return new Source().setTitle(title).setEndpoints(endpoints).setManual(true);
  }

  /** Leaves only the given newspapers active, as a user would by unticking the bundled ones. */
  public static SourceRepository onlyNewspapers(Source... sources) {
    SourceRepository repository = new SourceRepository(RuntimeEnvironment.getApplication());
    // The loop toggles each index from 0 up to the current count minus one. The bound is read
    // again on every pass, so toggling must not change the count.
    for (int i = 0; i < repository.getAllSources().size(); i++) {
      repository.toggleSource(i);
    }
    for (Source source : sources) {
      // The given newspapers are added after the toggling, so the loop above never reaches them.
      repository.addSource(source);
    }
    return repository;
  }
}
