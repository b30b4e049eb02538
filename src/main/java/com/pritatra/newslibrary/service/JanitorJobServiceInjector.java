/*
 * Sets each repository straight into the matching field of a given JanitorJobService, so an
 * injector can fill the service after construction without a constructor or setter.
 */
package com.pritatra.newslibrary.service;

import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.SourceRepository;

public final class JanitorJobServiceInjector {

    public static void injectArticleRepository(JanitorJobService instance, ArticleRepository articleRepository) {
        instance.articleRepository = articleRepository;
    }

    public static void injectSourceRepository(JanitorJobService instance, SourceRepository sourceRepository) {
        instance.sourceRepository = sourceRepository;
    }
}
