/*
 * Shows a native ad's icon in an image view, preferring a drawable the ad already holds and
 * otherwise loading the icon's URI through Glide with shared request options; the result tells the
 * caller whether anything was shown.
 */
package com.pritatra.newslibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.pritatra.newslibrary.analytics.ImageOptions;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdImageLoader {

    public static final AdImageLoader INSTANCE = new AdImageLoader();

    private AdImageLoader() {
    }

    public static boolean loadAdImage(Context context, ImageView adImageView, UnifiedNativeAd unifiedNativeAd) {
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                // A ready drawable is set directly, so no Glide request is made.
                adImageView.setImageDrawable(drawable);
                return true;
            }
        }

        icon = unifiedNativeAd.getIcon();
        if (icon != null) {
            Uri uri = icon.getUri();
            if (uri != null) {
                Glide.with(context)
                        .load(uri)
                        .apply(ImageOptions.getUnifiedAd())
                        .into(adImageView);
                return true;
            }
        }

        // Reached when the ad has no icon, or its icon has neither a drawable nor a URI; the view
        // is left as it was.
        return false;
    }

}
