package com.pritatra.newslibrary.analytics;

import com.bumptech.glide.f.h;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the small source image options, run once through ImageOptions.
 */
final class SmallSourceOptions extends Lambda implements Function0 {

  public static final SmallSourceOptions INSTANCE = new SmallSourceOptions();

  SmallSourceOptions() {
    super(0);
  }

  public final h create() {
    int ARTICLES_SMALL_SOURCE_BITMAP_AREA = 2048;
    // sqrt(2048) ≈ 45.25, rounded up to 46; 46 × 46 = 2116.
    int maxOutWidth = (int) Math.ceil(Math.sqrt(ARTICLES_SMALL_SOURCE_BITMAP_AREA));
    return new h()
        .i()
        .b(maxOutWidth, maxOutWidth)
        .a(com.bumptech.glide.load.b.j.a)
        .k();
  }

  @Override
  public Object invoke() {
    return create();
  }
}
