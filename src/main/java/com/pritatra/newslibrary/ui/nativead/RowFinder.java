/*
 * Looks up the row_article LinearLayout in the held item view when invoked. ArticleViewHolder
 * wraps it in lazy() and sets the row's click listener on the cached result.
 */
package com.pritatra.newslibrary.ui.nativead;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.pritatra.newslibrary.R;

final class RowFinder extends Lambda implements Function0 {
    final View itemView;

    @Override
    public Object invoke() {
        return this.findRow();
    }

    public final LinearLayout findRow() {
        return this.itemView.findViewById(R.id.row_article);
    }

    RowFinder(View itemView) {
        super(0);
        this.itemView = itemView;
    }
}
