package com.pritatra.newslibrary.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * A {@link FirebaseEventLogger} wraps the behavior to log events on the application's
 * {@link FirebaseAnalytics} instance.
 * <p>
 * Each event carries a content type and, where available, the item id or item name which
 * represents the event detail or the item subject to the event (e.g. the name of a source).
 */
public final class FirebaseEventLogger {
  /**
   * Parameter and event names are fixed strings, and dashboards group events by them. Renaming a
   * value splits events logged before and after the change.
   */
  private static final String CONTENT_TYPE_PARAM = "content_type";
  private static final String ITEM_ID_PARAM = "item_id";
  private static final String ITEM_NAME_PARAM = "item_name";

  private static final String EVENT_VIEW = "view_item";
  private static final String EVENT_SELECT = "select_content";
  private static final String EVENT_SHARE = "share";

  private static final String WIDGET_SOURCE = "article_widget";
  private static final String VIEW_SOURCE = "source";
  private static final String VIEW_ARTICLE_VIEWER = "article_viewer";
  private static final String SOURCE_ARTICLE = "article";
  private static final String NAVIGATION_DRAWER = "navigation_drawer";
  private static final String SETTINGS = "settings";

  private static final String DETAIL_APPLICATION = "application";
  private static final String DETAIL_SWIPE = "swipe_article";

  private final FirebaseAnalytics analytics;

  /**
   * The FirebaseAnalytics instance is looked up once and kept.
   */
  public FirebaseEventLogger(Context context) {
    this.analytics = FirebaseAnalytics.getInstance(context);
  }

  /**
   * Logs an event to view the widget on the analytics.
   */
  public void logWidgetView() {
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, WIDGET_SOURCE);
    analytics.logEvent(EVENT_VIEW, bundle);
  }

  /**
   * Logs an event to view a source with the provided {@link String} sourceName.
   *
   * @param sourceName name of the source being viewed
   */
  public void logSourceView(String sourceName) {
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, VIEW_SOURCE);
    bundle.putString(ITEM_NAME_PARAM, sourceName);
    analytics.logEvent(EVENT_VIEW, bundle);
  }

  /**
   * Logs an event to select content with the provided {@link String}
   * eventName.
   *
   * @param eventSource the {@link String} value for the source that originated
   * the selection
   * @param eventName the {@link String} value for the name of the selection
   */
  public void logContentSelect(String eventSource, String eventName) {
    // Despite the parameter name, eventName is stored under item_id, not item_name.
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, eventSource);
    bundle.putString(ITEM_ID_PARAM, eventName);
    analytics.logEvent(EVENT_SELECT, bundle);
  }

  /**
   * Logs an event to view the article viewer with the provided {@link String} sourceName.
   *
   * @param sourceName name of the source being viewed
   */
  public void logViewerView(String sourceName) {
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, VIEW_ARTICLE_VIEWER);
    bundle.putString(ITEM_NAME_PARAM, sourceName);
    analytics.logEvent(EVENT_VIEW, bundle);
  }

  /**
   * Logs an event to share with the provided {@link String} name.
   *
   * @param eventSource the {@link String} value for the source that originated
   * the share event
   * @param sourceName name of the {@link String} that was shared with a third party
   */
  public void logShare(String eventSource, String sourceName) {
    Bundle bundle = new Bundle();
    // The shared source name goes under item_id here, whereas the view events put the source name
    // under item_name.
    bundle.putString(ITEM_ID_PARAM, sourceName);
    bundle.putString(CONTENT_TYPE_PARAM, eventSource);
    analytics.logEvent(EVENT_SHARE, bundle);
  }

  /**
   * Logs an event to view an article with the provided {@link String} sourceName.
   *
   * @param sourceName name of the source of the article being viewed
   */
  public void logArticleView(String sourceName) {
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, SOURCE_ARTICLE);
    bundle.putString(ITEM_NAME_PARAM, sourceName);
    analytics.logEvent(EVENT_VIEW, bundle);
  }

  /**
   * Logs an event for swiping an article in the article viewer.
   *
   * @param sourceName name of the source of the swiped article
   */
  public void logSwipeArticle(String sourceName) {
    // A swipe is logged as a select event with the fixed item id swipe_article, and the source
    // name goes under item_name.
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, VIEW_ARTICLE_VIEWER);
    bundle.putString(ITEM_ID_PARAM, DETAIL_SWIPE);
    bundle.putString(ITEM_NAME_PARAM, sourceName);
    analytics.logEvent(EVENT_SELECT, bundle);
  }

  /**
   * Logs an event to select content in the navigation drawer with the provided eventName
   *
   * @param eventName the {@link String} value for the name of the selection
   */
  public void logDrawerNavigation(String eventName) {
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, NAVIGATION_DRAWER);
    bundle.putString(ITEM_ID_PARAM, eventName);
    analytics.logEvent(EVENT_SELECT, bundle);
  }

  /**
   * Logs an event to share the application from the provided {@link String} eventSource.
   *
   * @param eventSource the {@link String} value for the source that originated
   * the shared application event
   */
  public void logAppShare(String eventSource) {
    Bundle bundle = new Bundle();
    // An app share reuses the share event with item_id "application". Only content_type tells
    // different origins apart.
    bundle.putString(ITEM_ID_PARAM, DETAIL_APPLICATION);
    bundle.putString(CONTENT_TYPE_PARAM, eventSource);
    analytics.logEvent(EVENT_SHARE, bundle);
  }

  /**
   * Logs an event to select content with the provided eventName
   *
   * @param eventName the {@link String} value for the name of the setting selected
   */
  public void logSettingsSelect(String eventName) {
    Bundle bundle = new Bundle();
    bundle.putString(CONTENT_TYPE_PARAM, SETTINGS);
    bundle.putString(ITEM_ID_PARAM, eventName);
    analytics.logEvent(EVENT_SELECT, bundle);
  }

  public static final class Companion {
    private Companion() {
    }
  }

  public static final Companion Companion = new Companion();
}
