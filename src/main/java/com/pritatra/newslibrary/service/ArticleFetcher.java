/*
 * Downloads one feed URL with the injected OkHttp client and turns the body into Article objects
 * tagged with the given source titles. The body is read into a string once, and that text goes
 * first to RssXmlParser; an OK result with at least one article is returned as is, otherwise
 * RomeArticleParser gets the same text. A non-success status, a missing body, both parsers
 * reporting ERROR, or any exception all end in an empty list, the same result as a 304 (unchanged)
 * response.
 */
package com.pritatra.newslibrary.service;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.service.parser.RomeArticleParser;
import com.pritatra.newslibrary.service.parser.RssXmlParser;
import com.pritatra.newslibrary.service.articles.response.ArticleResponse;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import java.io.StringReader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ArticleFetcher {
    private final OkHttpClient okHttpClient;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private static final String TAG = ArticleFetcher.class.getSimpleName();

    /**
     * Fails fast on a null client instead of failing later inside fetchArticles.
     */
    public ArticleFetcher(OkHttpClient okHttpClient) {
        Intrinsics.checkParameterIsNotNull(okHttpClient, "okHttpClient");
        this.okHttpClient = okHttpClient;
    }

    public final List<Article> fetchArticles(String sourceTitle, String sourceEndpointTitle, String url) {
        Intrinsics.checkParameterIsNotNull(sourceTitle, "sourceTitle");
        Intrinsics.checkParameterIsNotNull(sourceEndpointTitle, "sourceEndpointTitle");
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Declared outside the try so that the finally block can close it.
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).build();
            // execute() is synchronous, so this method blocks its caller until the response
            // arrives and belongs off the Android main thread.
            response = okHttpClient.newCall(request).execute();
            Intrinsics.checkExpressionValueIsNotNull(response, "response");
            // Non-2xx codes skip parsing entirely and reach the empty list at the end.
            if (response.isSuccessful()) {
                // 304: nothing new since the last fetch
                Response priorResponse = response.networkResponse();
                // A successful response whose network response was 304 counts as unchanged content,
                // so it yields an empty list without reading the body.
                if (priorResponse != null && priorResponse.code() == 304) return new ArrayList<Article>();
                ResponseBody body = response.body();
                if (body != null) {
                    // Read once, so that the fallback parser gets the whole feed too.
                    String xml = body.string();
                    if (xml != null) {
                        ArticleResponse rssParserResponse = new RssXmlParser(sourceTitle, sourceEndpointTitle).parse(new StringReader(xml));
                        // A feed without RSS items (Atom) falls through to Rome.
                        if (rssParserResponse.getResponseType() == ArticleResponse.ResponseType.OK && !rssParserResponse.getArticles().isEmpty()) return rssParserResponse.getArticles();

                        // Fall back to the Rome parser
                        ArticleResponse romeParserResponse = new RomeArticleParser(sourceTitle, sourceEndpointTitle).parse(new StringReader(xml));
                        // Unlike the RSS check, an OK Rome result is returned even when its list
                        // is empty; an ERROR falls through to the empty list below.
                        if (romeParserResponse.getResponseType() == ArticleResponse.ResponseType.OK) return romeParserResponse.getArticles();

                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions from the call, the body read or either parser are logged with the URL and
            // swallowed, so the caller gets an empty list rather than an exception.
            Log.e(TAG, "Error fetching article from " + url + " with message "+ ex.getMessage());
        } finally {
            // Closed on every path, the early returns and errors included.
            if (response != null) response.close();
        }

        return new ArrayList<Article>();
    }
}
