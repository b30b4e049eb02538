/*
 * Parses feed text with the Rome library, which reads both RSS and Atom, into Articles tagged with
 * the two source titles given to the constructor. parse builds a SyndFeed from the whole Reader,
 * maps every entry through toArticle in feed order, and wraps the list in an OK ArticleResponse.
 * Any exception, whether from Rome or from a failed null check, is logged and replaced by an ERROR
 * response that carries no articles. The instance keeps no state between calls besides the two
 * titles, so it can parse more than once.
 */
package com.pritatra.newslibrary.service.parser;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.utils.ContentTextUtils;
import com.pritatra.newslibrary.service.articles.response.ArticleResponse;
import com.rometools.rome.feed.synd.SyndEnclosure;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.FeedException;
import com.rometools.rome.io.SyndFeedInput;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public final class RomeArticleParser {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private static final String TAG = RomeArticleParser.class.getSimpleName();

    private final String sourceTitle;
    private final String sourceEndpointTitle;

    public RomeArticleParser(String sourceTitle, String sourceEndpointTitle) {
        Intrinsics.checkParameterIsNotNull(sourceTitle, "sourceTitle");
        Intrinsics.checkParameterIsNotNull(sourceEndpointTitle, "sourceEndpointTitle");
        this.sourceTitle = sourceTitle;
        this.sourceEndpointTitle = sourceEndpointTitle;
    }

    /**
     * A feed with zero entries still gives OK with an empty list; a feed with three entries gives
     * OK with three articles in entry order.
     */
    public ArticleResponse parse(Reader xml) {
        Intrinsics.checkParameterIsNotNull(xml, "xml");
        try {
            // Never runs; lets the checked exceptions below be caught
            if (false) {
                throw (MalformedURLException) null;
            }
            if (false) {
                throw (FeedException) null;
            }
            SyndFeedInput input = new SyndFeedInput();
            // build consumes the Reader; input Rome can't read as a feed throws FeedException,
            // which the catch below turns into ERROR.
            SyndFeed feed = input.build(xml);
            List<Article> articleList = new ArrayList<Article>();

            Intrinsics.checkExpressionValueIsNotNull(feed, "feed");
            for (SyndEntry entry : feed.getEntries()) {
                Intrinsics.checkExpressionValueIsNotNull(entry, "entry");
                articleList.add(toArticle(entry));
            }

            return new ArticleResponse(ArticleResponse.ResponseType.OK, articleList);
        } catch (MalformedURLException ex) {
            Log.e(TAG, "MalformedURLException raise");
        } catch (IOException ex2) {
            Log.e(TAG, "Error parsing XML exception");
        } catch (FeedException ex3) {
            Log.e(TAG, "FeedException raise");
        } catch (Exception ex4) {
            Log.e(TAG, "Unknown exception " + ex4.getMessage());
        }

        return new ArticleResponse(ArticleResponse.ResponseType.ERROR);
    }

    /**
     * Rome entries supply no separate content here, so null is passed in the content position of
     * Article.create.
     */
    private final Article toArticle(SyndEntry entry) {
        String title = entry.getTitle();
        String pubDate = null;
        // The published date wins; an entry with only an updated date gets that one formatted, and
        // an entry with neither keeps pubDate null.
        if (entry.getPublishedDate() != null) {
            pubDate = ContentTextUtils.formatDate(entry.getPublishedDate());
        } else if (entry.getUpdatedDate() != null) {
            pubDate = ContentTextUtils.formatDate(entry.getUpdatedDate());
        }

        String description = null;
        // An empty description string counts as absent, so description stays null rather than "".
        if (entry.getDescription() != null) {
            String desc = entry.getDescription().getValue();
            if ((desc != null) && (!Intrinsics.areEqual((Object) entry.getDescription().getValue(), (Object) ""))) description = entry.getDescription().getValue();
        }

        String link = entry.getLink();
        String img = null;
        // Takes the first enclosure with a non-empty URL, whatever its type; for enclosure URLs
        // "", "a.jpg", "b.jpg" the image is "a.jpg".
        for (SyndEnclosure enclosure : entry.getEnclosures()) {
            Intrinsics.checkExpressionValueIsNotNull((Object) enclosure, "enclosure");
            if (enclosure.getUrl() != null) {
                String url = enclosure.getUrl();
                if (!Intrinsics.areEqual((Object) url, (Object) "")) {
                    img = url;
                    break;
                }
            }
        }

        Article article = Article.create(this.sourceTitle, this.sourceEndpointTitle, title, pubDate, description, null, link, img);
        Intrinsics.checkExpressionValueIsNotNull((Object) article, "Article.build(sourceTitl\u2026ption, null, link, image)");
        return article;
    }
}
