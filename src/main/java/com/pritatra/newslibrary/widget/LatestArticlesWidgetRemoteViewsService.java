/*
 * Supplies the rows of the latest-articles widget list. On each data change the factory fetches
 * articles for every top source and saves those it gets. It then rebuilds its list from the
 * repository, sorts it and broadcasts FINISH_REFRESH_ACTION so the provider restores its refresh
 * button. getViewAt renders one row from that list, loading its image synchronously with Glide,
 * and attaches the extras that the provider's OPEN_ARTICLE_ACTION passes on to HomeActivity. The
 * three collaborators are filled in by the application component, or through
 * RemoteViewsFactoryInjector.
 */
package com.pritatra.newslibrary.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.appcompat.app.AppCompatDelegate;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.CoreApplication;
import com.pritatra.newslibrary.analytics.ImageOptions;
import com.pritatra.newslibrary.analytics.NetworkUtils;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.model.TopSource;
import com.pritatra.newslibrary.data.repository.ArticleRepository;
import com.pritatra.newslibrary.data.repository.TopSourcesProvider;
import com.pritatra.newslibrary.utils.AppUtils;
import com.pritatra.newslibrary.service.ArticleFetcher;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LatestArticlesWidgetRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The constructor casts this context to CoreApplication, so it must be the application
        // object.
        return new ArticlesRemoteViewsFactory(this.getApplication(), intent);
    }

    public static class ArticlesRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final int appWidgetId;
        /**
         * Read once in onCreate, so a theme change reaches the rows only when a new factory is
         * created.
         */
        private int themeMode;

        /**
         * Rebuilt by onDataSetChanged and read by getCount and getViewAt; the row positions index
         * into it.
         */
        private final List<Article> articles = new ArrayList<>();

        TopSourcesProvider topSourcesProvider;

        ArticleFetcher articleFetcher;

        ArticleRepository articleRepository;

        public ArticlesRemoteViewsFactory(Context context, Intent intent) {
            ((CoreApplication) context).getAppComponent().inject(this);

            this.context = context;
            // The id goes into the finish broadcast. A value of -1 means the intent carried no id.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        }

        @Override
        public void onCreate() {
            themeMode = NetworkUtils.getTheme(context);
        }

        @Override
        public void onDataSetChanged() {
            // The fetch loop saves each source's articles; a null result is skipped, so that
            // source keeps whatever is already stored.
            List<TopSource> topSources = topSourcesProvider.getTopSources();

            for (TopSource topSource : topSources) {
                String sourceTitle = topSource.getSourceTitle();
                String sourceEndpointTitle = topSource.getSourceEndpointTitle();
                String url = topSource.getUrl();

                List<Article> articlesList = articleFetcher.fetchArticles(sourceTitle, sourceEndpointTitle, url);
                if (articlesList != null) {
                    articleRepository.saveArticles(articlesList);
                }
            }

            // The list is filled from the repository, not from the fetch results, so it also holds
            // stored articles whose latest fetch failed.
            articles.clear();
            for (TopSource topSource : topSources) {
                List<Article> articlesList = articleRepository.getArticlesForSource(topSource.getSourceTitle(), topSource.getSourceEndpointTitle());
                articles.addAll(articlesList);
            }

            // Row order is whatever Article.ArticleComparator defines; positions in getViewAt
            // refer to this sorted order.
            Collections.sort(articles, new Article.ArticleComparator());

            // Tells the provider the reload is over so it switches the widget back from its
            // loading state.
            Intent myIntent = new Intent(context, LatestArticlesWidgetProvider.class);
            myIntent.setAction("FINISH_REFRESH_ACTION");
            myIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.sendBroadcast(myIntent);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            int layoutId;
            switch (themeMode) {
                case AppCompatDelegate.MODE_NIGHT_YES:
                    layoutId = R.layout.row_latest_dark_article_widget_adapter;
                    break;
                default:
                    layoutId = R.layout.row_latest_article_widget_adapter;
            }

            RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);

            // A position outside the list gets an empty row. With 3 articles, position 3 fails
            // because 3 > 3 - 1.
            if (position < 0 || position > articles.size() - 1) {
                return remoteView;
            }

            Article article = articles.get(position);

            String imageUrl = article.getImage();
            if (imageUrl != null && !imageUrl.equals("")) {
                // When isBlockImage returns true the image is hidden, even if the article has an
                // image URL.
                if (!NetworkUtils.isBlockImage(context)) {
                    try {
                        // get() blocks until Glide delivers the bitmap or fails. Any exception
                        // hides the image instead of failing the row.
                        Bitmap bitmap = Glide.with(context)
                                .asBitmap()
                                .load(imageUrl)
                                .apply(ImageOptions.getArticle())
                                .submit()
                                .get();

                        if (bitmap != null) {
                            remoteView.setViewVisibility(R.id.article_image, View.VISIBLE);
                            remoteView.setImageViewBitmap(R.id.article_image, bitmap);
                        } else {
                            remoteView.setViewVisibility(R.id.article_image, View.GONE);
                        }
                    } catch (Exception ignore) {
                        remoteView.setViewVisibility(R.id.article_image, View.GONE);
                    }
                } else {
                    remoteView.setViewVisibility(R.id.article_image, View.GONE);
                }
            } else {
                remoteView.setViewVisibility(R.id.article_image, View.GONE);
            }

            String title = article.getTitle();
            remoteView.setTextViewText(R.id.article_title, AppUtils.fromHtml(title));

            String source = article.getSource();
            remoteView.setTextViewText(R.id.article_source, source);

            String date = article.getDate();
            remoteView.setTextViewText(R.id.article_date, date);

            // The hashes of every article in list order go with each row, so the opened screen
            // gets the whole list along with the tapped index.
            List<Integer> articleHashCodeList = new ArrayList<>();
            for (Article currentArticle : articles) {
                articleHashCodeList.add(currentArticle.getHash());
            }

            Bundle extras = new Bundle();
            extras.putIntegerArrayList("INTENT_ARTICLES", (ArrayList<Integer>) articleHashCodeList);
            // Start and end are both the tapped position; for row 2, both are 2.
            extras.putInt("INTENT_ARTICLE_START_POSITION", position);
            extras.putInt("INTENT_ARTICLE_END_POSITION", position);

            Intent fillInIntent = new Intent();
            fillInIntent.setAction("OPEN_ARTICLE_ACTION");
            fillInIntent.putExtras(extras);

            // Merged with the provider's template PendingIntent, so a tap broadcasts
            // OPEN_ARTICLE_ACTION carrying these extras.
            remoteView.setOnClickFillInIntent(R.id.row_article, fillInIntent);

            return remoteView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two row layouts, light and dark, that getViewAt chooses between.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // The id is the row's index in the sorted list.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
