package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.data.repository.TopSourcesProvider;
import com.pritatra.newslibrary.service.ArticleLoader;

/**
 * Despite the class name, these setters target LatestNewsFragment.
 */
public final class SourceDetailsFragmentInjector {
    /**
     * This stores the TopSourcesProvider; the method name refers to endpoint details instead.
     */
    public static void injectSourceEndpointDetails(LatestNewsFragment activity, TopSourcesProvider topSourceRepository) {
        activity.topSourceRepository = topSourceRepository;
    }

    public static void injectSyncService(LatestNewsFragment activity, ArticleLoader articleService) {
        activity.articleService = articleService;
    }
}
