package com.pritatra.newslibrary.ui.listener;

import java.util.ArrayList;

import com.pritatra.newslibrary.model.SourceEndpoint;

/**
 * Actions of the feed editor: edit, remove, reorder and add the feeds of a newspaper.
 */
public interface ArticlesListener {

    void editSourceEndpoint(String title, String url, int position);

    void removeSourceEndpoint(int position);

    void replaceSourceEndpoints(ArrayList<SourceEndpoint> sourceEndpoints);

    void addSourceEndpoint(String title, String url);
}
