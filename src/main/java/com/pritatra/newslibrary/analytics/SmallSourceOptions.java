/*
 * Lazy factory for the small source-image Glide options, read through ImageOptions.getSmallSource.
 */
package com.pritatra.newslibrary.analytics;

import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SmallSourceOptions extends Lambda implements Function0 {

  public static final SmallSourceOptions INSTANCE = new SmallSourceOptions();

  SmallSourceOptions() {
    super(0);
  }

  public final RequestOptions create() {
    int ARTICLES_SMALL_SOURCE_BITMAP_AREA = 2048;
    // sqrt(2048) is about 45.25 and rounds up to 46, so images fit within 46 by 46;
    // DiskCacheStrategy.ALL keeps both the original and the resized data on disk.
    int maxOutWidth = (int) Math.ceil(Math.sqrt(ARTICLES_SMALL_SOURCE_BITMAP_AREA));
    return new RequestOptions()
        .fitCenter()
        .override(maxOutWidth, maxOutWidth)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
        .dontAnimate();
  }

  @Override
  public Object invoke() {
    return create();
  }
}
