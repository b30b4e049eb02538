/*
 * Gives a LatestNewsFragment its top-sources provider and article loader by assigning the
 * fragment's fields directly. The parameter named activity is the fragment. Null is stored
 * unchecked.
 */
package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.data.repository.TopSourcesProvider;
import com.pritatra.newslibrary.service.ArticleLoader;

public final class SourceDetailsFragmentInjector {
    /**
     * This stores the TopSourcesProvider.
     */
    public static void injectTopSourceRepository(LatestNewsFragment activity, TopSourcesProvider topSourceRepository) {
        activity.topSourceRepository = topSourceRepository;
    }

    /**
     * The value is stored in the field named articleService.
     */
    public static void injectArticleService(LatestNewsFragment activity, ArticleLoader articleService) {
        activity.articleService = articleService;
    }
}
