/*
 * Returns the article_image ImageView from the row view passed at construction. invoke() delegates
 * to findArticleImage so that ArticleViewHolder's lazy() wrapper resolves the view once, on first
 * use.
 */
package com.pritatra.newslibrary.ui.nativead;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.pritatra.newslibrary.R;

final class ArticleImageFinder extends Lambda implements Function0 {
    final View itemView;

    @Override
    public Object invoke() {
        return this.findArticleImage();
    }

    public final ImageView findArticleImage() {
        return this.itemView.findViewById(R.id.article_image);
    }

    ArticleImageFinder(View itemView) {
        super(0);
        this.itemView = itemView;
    }
}
