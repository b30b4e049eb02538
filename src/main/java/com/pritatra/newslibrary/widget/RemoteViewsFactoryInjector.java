/*
 * Assigns the repository, top-source provider and fetcher of a widget views factory by writing its
 * package-visible fields directly.
 */
package com.pritatra.newslibrary.widget;

import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.TopSourcesProvider;
import com.pritatra.newslibrary.service.ArticleFetcher;

// Sets the dependencies of the widget's views factory
public final class RemoteViewsFactoryInjector {

    /**
     * Each setter overwrites any earlier value; onDataSetChanged reads all three fields, so they
     * must be set before the first refresh.
     */
    public static void setArticleRepository(LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory remoteViewsFactory, ArticleRepository articleRepository) {
        remoteViewsFactory.articleRepository = articleRepository;
    }

    public static void setTopSourcesProvider(LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory remoteViewsFactory, TopSourcesProvider topSourcesProvider) {
        remoteViewsFactory.topSourcesProvider = topSourcesProvider;
    }

    public static void setArticleFetcher(LatestArticlesWidgetRemoteViewsService.ArticlesRemoteViewsFactory remoteViewsFactory, ArticleFetcher articleFetcher) {
        remoteViewsFactory.articleFetcher = articleFetcher;
    }
}
