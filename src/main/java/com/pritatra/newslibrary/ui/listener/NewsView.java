package com.pritatra.newslibrary.ui.listener;

import java.util.ArrayList;

import com.pritatra.newslibrary.model.Source;

/**
 * View contract for the news screen: messages, progress, lists and the empty state.
 */
public interface NewsView {

    void showMessage(String message);

    void showMessageWithCode(String message, int code);

    void showArticleList(ArrayList<Source> sourceList);

    void showProgress(int resource);

    void showArticle(int articlePosition);

    void showSource(int sourcePosition);

    void showEmpty();
}
