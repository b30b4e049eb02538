/*
 * Assigns a SourceFragment's ad manager and source repository fields directly. The parameter named
 * activity is the fragment. Each setter is independent and stores null unchecked.
 */
package com.pritatra.newslibrary.ui.fragment;

import com.pritatra.newslibrary.analytics.AdManager;
import com.pritatra.newslibrary.data.repository.SourceRepository;

public final class PreferencesFragmentInjector {
    /**
     * This stores the AdManager.
     */
    public static void injectAdManager(SourceFragment activity, AdManager adManager) {
        activity.adManager = adManager;
    }

    /**
     * Overwrites any repository stored before.
     */
    public static void injectSourceRepository(SourceFragment activity, SourceRepository sourceRepository) {
        activity.sourceRepository = sourceRepository;
    }
}
