/*
 * Drives a home-screen widget that lists the latest articles. updateWidget builds the whole widget
 * for one id: it picks a light or dark layout, binds the list to
 * LatestArticlesWidgetRemoteViewsService and wires the row and refresh clicks back to this
 * provider. A refresh runs as a round trip. REFRESH_ACTION shows the progress bar and asks the
 * list to reload, and the views factory broadcasts FINISH_REFRESH_ACTION when it is done, which
 * restores the refresh button. OPEN_ARTICLE_ACTION logs the tap and opens HomeActivity with the
 * row's extras.
 */
package com.pritatra.newslibrary.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatDelegate;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.analytics.AnalyticsTracker;
import com.pritatra.newslibrary.analytics.FirebaseEventLogger;
import com.pritatra.newslibrary.analytics.NetworkUtils;
import com.pritatra.newslibrary.ui.activity.HomeActivity;

public class LatestArticlesWidgetProvider extends AppWidgetProvider {

    /**
     * Chooses which of the refresh button and progress bar is visible; the other one is hidden.
     */
    private enum WidgetState {
        NORMAL,
        LOADING
    }

    private static final String TAG = "LatestArticlesWidgetProvider";

    /**
     * Builds a fresh RemoteViews every time and replaces the widget's whole layout with it, so
     * each call must set every binding again, not just the visibility that changed.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, WidgetState state) {
        RemoteViews remoteViews;
        // Night mode selects the dark widget layout
        if (NetworkUtils.getTheme(context) == AppCompatDelegate.MODE_NIGHT_YES) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_dark_latest_articles);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_latest_articles);
        }

        Intent listItemServiceIntent = new Intent(context, LatestArticlesWidgetRemoteViewsService.class);
        listItemServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Writing the intent, extras included, into its data URI makes the intent distinct for
        // each widget id, since extras alone do not tell intents apart. Each widget therefore gets
        // its own list adapter.
        listItemServiceIntent.setData(Uri.parse(listItemServiceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.latest_news_list_view, listItemServiceIntent);
        remoteViews.setEmptyView(R.id.latest_news_list_view, R.id.empty_view);

        Intent openArticleIntent = new Intent(context, LatestArticlesWidgetProvider.class);
        openArticleIntent.setAction("OPEN_ARTICLE_ACTION");

        // Only the action goes into this URI, so the template is the same for every widget. Each
        // row adds its own extras through a fill-in intent.
        openArticleIntent.setData(Uri.parse(openArticleIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent appPendingIntent = PendingIntent.getBroadcast(context, 0, openArticleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.latest_news_list_view, appPendingIntent);

        Intent widgetIntent = new Intent(context, LatestArticlesWidgetProvider.class);
        widgetIntent.setAction("REFRESH_ACTION");
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The id extra in the data URI keeps widgets from sharing this PendingIntent. Otherwise
        // request code 0 and FLAG_UPDATE_CURRENT would let all refresh buttons share one intent,
        // carrying the id written last.
        widgetIntent.setData(Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The click wiring is rebuilt in both states; only visibility differs between them.
        remoteViews.setOnClickPendingIntent(R.id.latest_news_widget_refresh, pendingIntent);

        switch (state) {
            case NORMAL:
                remoteViews.setViewVisibility(R.id.latest_news_widget_refresh, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.latest_news_widget_progress_bar, View.GONE);
                break;
            case LOADING:
                remoteViews.setViewVisibility(R.id.latest_news_widget_refresh, View.GONE);
                remoteViews.setViewVisibility(R.id.latest_news_widget_progress_bar, View.VISIBLE);
                break;
        }

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A system update always leaves each widget in the idle state with its refresh button
        // shown.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, WidgetState.NORMAL);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Custom actions are handled here, and standard widget broadcasts go on to super.onReceive
        // below.
        switch (action) {
            case "REFRESH_ACTION":
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                // Without a valid id the widget cannot be redrawn or its list reloaded, so the tap
                // is dropped.
                if (appWidgetId == -1) {
                    Log.e(TAG, "Discard refresh action, because widget id is not valid");
                    return;
                }

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // The progress bar is shown first; the list reload then triggers the factory's
                // onDataSetChanged, which ends by sending FINISH_REFRESH_ACTION.
                updateWidget(context, appWidgetManager, appWidgetId, WidgetState.LOADING);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.latest_news_list_view);
                break;
            case "FINISH_REFRESH_ACTION":
                // Sent by the views factory after it has rebuilt its article list.
                appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId, WidgetState.NORMAL);
                break;
            case "OPEN_ARTICLE_ACTION":
                AnalyticsTracker analyticsTracker = new AnalyticsTracker(context);
                analyticsTracker.trackEvent("action_view",
                        "widget_open_article_action_selected");

                FirebaseEventLogger firebaseEventLogger = new FirebaseEventLogger(context);
                firebaseEventLogger.logWidgetView();

                Bundle bundle = intent.getExtras();
                // Only a tap that carried row extras opens the app; the tap is still logged either
                // way.
                if (bundle != null) {
                    Intent openApplicationIntent = new Intent(context, HomeActivity.class);
                    // A broadcast receiver has no activity task, so NEW_TASK is needed to start
                    // one. CLEAR_TASK discards any task the app already had.
                    openApplicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    openApplicationIntent.setAction("OPEN_APPLICATION_FROM_WIDGET_ACTION");
                    openApplicationIntent.putExtras(bundle);
                    context.startActivity(openApplicationIntent);
                }
                break;
        }

        // Lets AppWidgetProvider route standard widget broadcasts, for example the update that
        // reaches onUpdate.
        super.onReceive(context, intent);
    }
}
