/*
 * Hands out shared Glide RequestOptions for four kinds of image, each built on first access by its
 * factory object and then kept for the life of the process. LazyKt.lazy without a mode is
 * synchronized, so concurrent first calls still run a factory once and every caller gets the same
 * instance.
 */
package com.pritatra.newslibrary.analytics;

import com.bumptech.glide.request.RequestOptions;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ImageOptions {

  private static final Lazy unifiedAdOptions = LazyKt.lazy(UnifiedAdOptions.INSTANCE);
  private static final Lazy smallSourceOptions = LazyKt.lazy(SmallSourceOptions.INSTANCE);
  private static final Lazy sourceOptions = LazyKt.lazy(SourceOptions.INSTANCE);
  private static final Lazy articleOptions = LazyKt.lazy(ArticleOptions.INSTANCE);

  public static final ImageOptions INSTANCE = new ImageOptions();

  private ImageOptions() {
  }

  public static final RequestOptions getUnifiedAd() {
    // The cast holds because each factory's create returns a RequestOptions.
    return (RequestOptions) unifiedAdOptions.getValue();
  }

  public static final RequestOptions getSmallSource() {
    return (RequestOptions) smallSourceOptions.getValue();
  }

  public static final RequestOptions getSource() {
    return (RequestOptions) sourceOptions.getValue();
  }

  public static final RequestOptions getArticle() {
    return (RequestOptions) articleOptions.getValue();
  }
}
