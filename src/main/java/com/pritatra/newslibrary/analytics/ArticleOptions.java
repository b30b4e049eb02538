/*
 * Lazily supplies the Glide request options for article images; ImageOptions hands INSTANCE to a
 * Kotlin lazy, which calls invoke once.
 */
package com.pritatra.newslibrary.analytics;

import com.pritatra.newslibrary.R;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ArticleOptions extends Lambda implements Function0 {

  public static final ArticleOptions INSTANCE = new ArticleOptions();

  ArticleOptions() {
    super(0);
  }

  public final RequestOptions create() {
    int ARTICLES_ARTICLE_BITMAP_AREA = 49152;
    // The side is the square root of the area rounded up: sqrt(49152) is about 221.7, giving a 222
    // by 222 override.
    int maxOutWidth = (int) Math.ceil(Math.sqrt(ARTICLES_ARTICLE_BITMAP_AREA));
    return new RequestOptions()
        .centerCrop()
        .override(maxOutWidth, maxOutWidth)
        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
        .dontAnimate()
        .placeholder(R.drawable.ic_generic_photo_camera);
  }

  @Override
  public Object invoke() {
    return create();
  }
}
