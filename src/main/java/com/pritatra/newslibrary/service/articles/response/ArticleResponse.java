/*
 * Holds the outcome of an article request: a status of OK, ERROR or NOT_MODIFIED and the matching
 * article list. The status-only constructor keeps the field's empty ArrayList, so getArticles does
 * not return null in that case.
 */
package com.pritatra.newslibrary.service.articles.response;

import com.pritatra.newslibrary.model.Article;

import java.util.ArrayList;
import java.util.List;

public final class ArticleResponse {
    private ArticleResponse.ResponseType responseType;
    private List<? extends Article> articles = new ArrayList<>();

    public final ArticleResponse.ResponseType getResponseType() {
        return this.responseType;
    }

    /**
     * Hands back the stored list itself under an unchecked cast.
     */
    public final List<Article> getArticles() {
        return (List<Article>) this.articles;
    }

    public ArticleResponse(ArticleResponse.ResponseType responseType) {
        this.responseType = responseType;
    }

    public ArticleResponse(ArticleResponse.ResponseType responseType, List<? extends Article> articles) {
        this.responseType = responseType;
        this.articles = articles;
    }

    public static enum ResponseType {
        OK,
        ERROR,
        NOT_MODIFIED;
    }
}
