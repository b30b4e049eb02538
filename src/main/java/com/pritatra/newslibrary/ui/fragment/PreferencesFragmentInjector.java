package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.analytics.AdManager;
import com.pritatra.newslibrary.data.repository.SourceRepository;

/**
 * Field setters for SourceFragment. Each overwrites the current value.
 */
public final class PreferencesFragmentInjector {
    /**
     * This stores the AdManager, even though the method name says preferences.
     */
    public static void injectPreferences(SourceFragment activity, AdManager adManager) {
        activity.adManager = adManager;
    }

    public static void injectSourceEndpointRepository(SourceFragment activity, SourceRepository sourceRepository) {
        activity.sourceRepository = sourceRepository;
    }
}
