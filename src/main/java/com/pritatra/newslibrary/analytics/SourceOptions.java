/*
 * Lazy factory for source-image Glide options, read through ImageOptions.getSource; no disk
 * strategy is set, so Glide's default applies.
 */
package com.pritatra.newslibrary.analytics;

import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SourceOptions extends Lambda implements Function0 {

  public static final SourceOptions INSTANCE = new SourceOptions();

  SourceOptions() {
    super(0);
  }

  public final RequestOptions create() {
    int ARTICLES_SOURCE_BITMAP_AREA = 12288;
    // sqrt(12288) is about 110.85 and rounds up to a 111 by 111 override.
    int maxOutWidth = (int) Math.ceil(java.lang.Math.sqrt(ARTICLES_SOURCE_BITMAP_AREA));
    return new RequestOptions()
        .override(maxOutWidth, maxOutWidth)
        .fitCenter()
        .dontAnimate();
  }

  @Override
  public Object invoke() {
    return create();
  }
}
