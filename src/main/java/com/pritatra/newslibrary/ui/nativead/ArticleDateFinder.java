/*
 * Zero-argument function that looks up the article_date TextView inside the row view it was built
 * with. ArticleViewHolder hands it to kotlin's lazy() so the lookup happens once, when the date is
 * first needed.
 */
package com.pritatra.newslibrary.ui.nativead;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.pritatra.newslibrary.R;

final class ArticleDateFinder extends Lambda implements Function0 {
    final View itemView;

    @Override
    public Object invoke() {
        return this.findArticleDate();
    }

    public final TextView findArticleDate() {
        return this.itemView.findViewById(R.id.article_date);
    }

    ArticleDateFinder(View itemView) {
        super(0);
        this.itemView = itemView;
    }
}
