/*
 * Static setters that write an AdManager and a SourceRepository straight into an ArticleAdapter's
 * package-visible fields, one field per call.
 */
package com.pritatra.newslibrary.ui.adapter;

import com.pritatra.newslibrary.analytics.AdManager;
import com.pritatra.newslibrary.data.repository.SourceRepository;

public final class AdapterFieldSetters {
    public static void injectAdManager(ArticleAdapter adapter, AdManager adManager) {
        adapter.adManager = adManager;
    }

    public static void injectSourceRepository(ArticleAdapter adapter, SourceRepository sourceRepository) {
        adapter.sourceRepository = sourceRepository;
    }
}
