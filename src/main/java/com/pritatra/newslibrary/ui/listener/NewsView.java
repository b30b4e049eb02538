package com.pritatra.newslibrary.ui.listener;

import java.util.ArrayList;

import com.pritatra.newslibrary.model.Source;

/**
 * Actions of the newspaper editor: add, rename, reorder, open the feeds of, remove, tick and reset.
 */
public interface NewsView {

    void addSource(String sourceName);

    void renameSource(String sourceName, int position);

    void replaceSources(ArrayList<Source> sources);

    void editSourceEndpoints(int position);

    void removeSource(int position);

    void toggleSource(int position);

    void resetSources();
}
