package com.pritatra.newslibrary.ui.listener;

import java.util.ArrayList;

import com.pritatra.newslibrary.model.SourceEndpoint;

/**
 * Actions a host performs to show one article, an article at an index, a list or a dialog.
 */
public interface ArticlesListener {

    void showArticle(String articleLink, String articleTitle, int currentScrollY);

    void showArticleAt(int articleIndex);

    void showArticles(ArrayList<SourceEndpoint> articles);

    void showArticleDialog(String sourceId, String sourceName);
}
