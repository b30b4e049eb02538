package com.pritatra.newslibrary.service.parser;

import android.util.Log;

import c.c.b.d_2;
import c.c.b.f;

import com.pritatra.newslibrary.data.Article;
import com.pritatra.newslibrary.utils.ContentTextUtils;
import com.pritatra.newslibrary.service.articles.response.ArticleResponse;
import com.rometools.rome.feed.synd.g;
import com.rometools.rome.feed.synd.i;
import com.rometools.rome.feed.synd.k;
import com.rometools.rome.io.c_2;
import com.rometools.rome.io.h;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fallback parser that reads any feed format the Rome library can handle into articles.
 */
public final class RomeArticleParser {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(d_2 defaultConstructorMarker) {
            this();
        }
    }

    private static final String TAG = RomeArticleParser.class.getSimpleName();

    private final String sourceTitle;
    private final String sourceEndpointTitle;

    public RomeArticleParser(String sourceTitle, String sourceEndpointTitle) {
        f.b(sourceTitle, "sourceTitle");
        f.b(sourceEndpointTitle, "sourceEndpointTitle");
        this.sourceTitle = sourceTitle;
        this.sourceEndpointTitle = sourceEndpointTitle;
    }

    /**
     * Returns ERROR and logs on any exception, so one malformed entry discards the whole feed.
     */
    public ArticleResponse parse(Reader xml) {
        f.b(xml, "xml");
        String tag;
        String message;
        try {
            // Never runs; lets the checked exceptions below be caught
            if (false) {
                throw (MalformedURLException) null;
            }
            if (false) {
                throw (c_2) null;
            }
            h input = new h();
            // Reads the whole feed before any article is built.
            k feed = input.a(xml);
            List<Article> articleList = new ArrayList<Article>();

            f.a(feed, "feed");
            for (i entry : feed.r()) {
                f.a(entry, "entry");
                articleList.add(toArticle(entry));
            }

            return new ArticleResponse(ArticleResponse.ResponseType.OK, articleList);
        } catch (MalformedURLException ex) {
            tag = TAG;
            message = "MalformedURLException raise";
            Log.e(tag, message);
        } catch (IOException ex2) {
            tag = TAG;
            message = "Error parsing XML exception";
            Log.e(tag, message);
        } catch (c_2 ex3) {
            tag = TAG;
            message = "FeedException raise";
            Log.e(tag, message);
        } catch (Exception ex4) {
            Log.e(TAG, "Unknown exception " + ex4.getMessage());
        }

        return new ArticleResponse(ArticleResponse.ResponseType.ERROR);
    }

    private final Article toArticle(i entry) {
        String title = entry.b();
        String pubDate = null;
        // Uses the published date and falls back to the updated date; with neither, pubDate stays
        // null.
        if (entry.j() != null) {
            Date publishDate = entry.j();
            pubDate = ContentTextUtils.formatDate(publishDate);
        } else if (entry.k() != null) {
            Date updateDate = entry.k();
            pubDate = ContentTextUtils.formatDate(updateDate);
        }

        String description = null;
        // An empty description is stored as null, so blank and missing values look the same.
        if (entry.g() != null) {
            String desc = entry.g().c();
            if ((desc != null) && (!f.a((Object) entry.g().c(), (Object) ""))) description = entry.g().c();
        }

        String link = entry.e();
        String img = null;
        // Takes the first enclosure that has a non-empty url, whatever its type, so a non-image
        // enclosure can become the image.
        for (g enclosure : entry.i()) {
            f.a((Object) enclosure, "enclosure");
            if (enclosure.a() != null) {
                String url = enclosure.a();
                if (!f.a((Object) url, (Object) "")) {
                    String url2 = enclosure.a();
                    img = url2;
                    break;
                }
            }
        }

        // Content is always null here; this parser supplies only the description.
        Article article = Article.build(this.sourceTitle, this.sourceEndpointTitle, title, pubDate, description, null, link, img);
        f.a((Object) article, "Article.build(sourceTitl\u2026ption, null, link, image)");
        return article;
    }
}
