/*
 * Adapts a list of sources into at most ten TopSource entries so the list can be passed to
 * RxJava's map. apply casts its argument to List<Source>, so any other input fails with a
 * ClassCastException.
 */
package com.pritatra.newslibrary.data.repository;

import io.reactivex.functions.Function;

import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.model.SourceEndpoint;
import com.pritatra.newslibrary.model.TopSource;

import java.util.ArrayList;
import java.util.List;

final class TopSourcesMapper implements Function {
    public static final TopSourcesMapper INSTANCE = new TopSourcesMapper();

    TopSourcesMapper() {
    }

    @Override // io.reactivex.functions.Function
    public Object apply(Object obj) {
        return mapToTopSources((List<Source>) obj);
    }

    public final ArrayList<TopSource> mapToTopSources(List<Source> sources) {
        ArrayList<TopSource> topSources = new ArrayList<>();

        int i = 0;
        for (Source source : sources) {
            // The counter rises only when an entry is added. Web-page sources and sources without
            // endpoints take no slot, so twelve sources with one web page among them still give
            // ten entries.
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
}
