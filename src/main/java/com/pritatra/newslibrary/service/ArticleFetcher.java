package com.pritatra.newslibrary.service;

import android.util.Log;

import c.c.b.d_2;
import c.c.b.f;

import com.pritatra.newslibrary.data.Article;
import com.pritatra.newslibrary.service.parser.RomeArticleParser;
import com.pritatra.newslibrary.service.parser.RssXmlParser;
import com.pritatra.newslibrary.service.articles.response.ArticleResponse;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.v;
import okhttp3.y;

/**
 * Downloads a feed over HTTP and turns it into articles, trying the RssXmlParser before the Rome
 * parser.
 */
public final class ArticleFetcher {
    private final v okHttpClient;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(d_2 defaultConstructorMarker) {
            this();
        }
    }

    private static final String TAG = ArticleFetcher.class.getSimpleName();

    public ArticleFetcher(v okHttpClient) {
        f.b(okHttpClient, "okHttpClient");
        this.okHttpClient = okHttpClient;
    }

    /**
     * Never throws; every failure, including an unsuccessful response or two failed parsers, ends
     * in an empty list.
     */
    public final List<Article> fetchArticles(String sourceTitle, String sourceEndpointTitle, String url) {
        f.b(sourceTitle, "sourceTitle");
        f.b(sourceEndpointTitle, "sourceEndpointTitle");
        f.b(url, "url");
        try {
            y request = new y.a_2().a(url).a();
            aa response = okHttpClient.a(request).a();
            f.a(response, "response");
            if (response.d()) {
                // 304: nothing new since the last fetch
                aa priorResponse = response.j();
                // A successful response whose prior response was 304 counts as unchanged content,
                // so it yields an empty list without reading the body.
                if (priorResponse != null && priorResponse.c() == 304) return new ArrayList<Article>();
                ab body = response.h();
                if (body != null) {
                    Reader reader = body.d();
                    if (reader != null) {
                        ArticleResponse rssParserResponse = new RssXmlParser(sourceTitle, sourceEndpointTitle).parse(reader);
                        if (rssParserResponse.getResponseType() == ArticleResponse.ResponseType.OK) return rssParserResponse.getArticles();

                        // Fall back to the Rome parser
                        ArticleResponse romeParserResponse = new RomeArticleParser(sourceTitle, sourceEndpointTitle).parse(reader);
                        if (romeParserResponse.getResponseType() == ArticleResponse.ResponseType.OK) return romeParserResponse.getArticles();

                    }
                }
            }
            // Only reached when no article list was returned; the early returns above leave the
            // response open.
            response.close();
        } catch (Exception ex) {
            Log.e(TAG, "Error fetching article from " + url + " with message "+ ex.getMessage());
        }

        return new ArrayList<Article>();
    }
}
