package com.pritatra.newslibrary.analytics;

import com.bumptech.glide.f.h;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds one options object per image kind. Each is built on first access and then shared by every
 * later caller.
 */
public final class ImageOptions {

  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls still build only one
   * instance.
   */
  private static final Lazy unifiedAdOptions = LazyKt.lazy(UnifiedAdOptions.INSTANCE);
  private static final Lazy smallSourceOptions = LazyKt.lazy(SmallSourceOptions.INSTANCE);
  private static final Lazy sourceOptions = LazyKt.lazy(SourceOptions.INSTANCE);
  private static final Lazy articleOptions = LazyKt.lazy(ArticleOptions.INSTANCE);

  public static final ImageOptions INSTANCE = new ImageOptions();

  private ImageOptions() {
  }

  public static final h getUnifiedAd() {
    // The cast holds because each factory's create returns an h.
    return (h) unifiedAdOptions.getValue();
  }

  public static final h getSmallSource() {
    return (h) smallSourceOptions.getValue();
  }

  public static final h getSource() {
    return (h) sourceOptions.getValue();
  }

  public static final h getArticle() {
    return (h) articleOptions.getValue();
  }
}
