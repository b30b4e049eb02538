/*
 * Static setter that writes an AdManager straight into a NativeAdListAdapter's adManager field.
 */
package com.pritatra.newslibrary.ui.adapter;

import com.pritatra.newslibrary.analytics.AdManager;

public final class PagerFieldSetter {
    public static void injectAdManager(NativeAdListAdapter adapter, AdManager adManager) {
        adapter.adManager = adManager;
    }
}
