/*
 * Offers the same top-ten selection in two ways. getTopSources reloads the stored active sources
 * and builds the list at once on the calling thread. observeTopSources returns a lazy Single that
 * maps the repository's active sources through TopSourcesMapper.
 */
package com.pritatra.newslibrary.data.repository;

import io.reactivex.Single;

import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.model.SourceEndpoint;
import com.pritatra.newslibrary.model.TopSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Extract the top sources from the sources repository. This helper class can provide them as
 * an observable or as a list.
 */
public final class TopSourcesProvider {

    private final SourceRepository sourceRepository;

    public TopSourcesProvider(SourceRepository sourceRepository) {
        this.sourceRepository = sourceRepository;
    }

    /**
     * Applies the same rule as TopSourcesMapper.mapToTopSources. Only non-web-page sources with at
     * least one endpoint are used, each contributes its first endpoint, and the list stops at ten
     * entries.
     */
    public final List<TopSource> getTopSources() {
        List<Source> sources = sourceRepository.getActiveSources();
        ArrayList<TopSource> topSources = new ArrayList<>();

        int i = 0;
        for (Source source : sources) {
            if (i >= 10)
                break;

            //Add first endpoint content
            if (!source.isWebPage() && source.getEndpoints().size() > 0) {
                SourceEndpoint sourceEndpoint = source.getEndpoints().get(0);
                topSources.add(TopSource.create(source.getTitle(), sourceEndpoint.getTitle(), sourceEndpoint.getEndpoint()));
                i++;
            }
        }

        return topSources;
    }

    public final Single<List<TopSource>> observeTopSources() {
        // Nothing is read until a subscription happens. Single.create calls emitActiveSources once
        // for each subscriber, so every subscriber gets a fresh load from storage.
        return sourceRepository.observeActiveSources().map(TopSourcesMapper.INSTANCE);
    }
}
