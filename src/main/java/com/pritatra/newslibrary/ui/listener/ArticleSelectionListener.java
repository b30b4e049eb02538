/*
 * Callback receiving the Source the user picked.
 */
package com.pritatra.newslibrary.ui.listener;

import com.pritatra.newslibrary.model.Source;

public interface ArticleSelectionListener {
    void onArticleSelected(Source selectedSource);
}
