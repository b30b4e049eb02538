/*
 * Returns the article_source_image ImageView from the held row view. Through lazy() in
 * ArticleViewHolder it is resolved once, then either receives the source logo loaded by Glide or
 * is hidden.
 */
package com.pritatra.newslibrary.ui.nativead;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.pritatra.newslibrary.R;

final class SourceImageFinder extends Lambda implements Function0 {
    final View itemView;

    @Override
    public Object invoke() {
        return this.findSourceImage();
    }

    public final ImageView findSourceImage() {
        return this.itemView.findViewById(R.id.article_source_image);
    }

    SourceImageFinder(View itemView) {
        super(0);
        this.itemView = itemView;
    }
}
