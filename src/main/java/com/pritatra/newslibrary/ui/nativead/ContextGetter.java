/*
 * Function0 returning the Context of the held item view. ArticleViewHolder wraps it in lazy(), so
 * the Context is fetched once and reused for resources and Glide.
 */
package com.pritatra.newslibrary.ui.nativead;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ContextGetter extends Lambda implements Function0 {
    final View itemView;

    @Override
    public Object invoke() {
        return this.getContext();
    }

    public final Context getContext() {
        return this.itemView.getContext();
    }

    ContextGetter(View itemView) {
        super(0);
        this.itemView = itemView;
    }
}
