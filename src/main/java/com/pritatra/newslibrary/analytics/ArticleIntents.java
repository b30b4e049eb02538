/*
 * Builds the Intent objects the app uses to open its own screens or to hand a link or text to
 * other apps. Explicit intents name a target activity and carry their data as extras under fixed
 * string keys, so a sender and the activity that reads it must agree on those keys. The share and
 * view intents are implicit and leave the choice of handler to the system. All methods are static
 * and keep no state; INSTANCE only holds one object of the class.
 */
package com.pritatra.newslibrary.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.ui.activity.ArticleViewActivity;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceEndpointActivity;
import com.pritatra.newslibrary.ui.activity.FavoriteActivity;
import com.pritatra.newslibrary.ui.activity.HubFeedActivity;
import com.pritatra.newslibrary.ui.activity.SettingsActivity;
import com.pritatra.newslibrary.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public final class ArticleIntents {

  public static final ArticleIntents INSTANCE = new ArticleIntents();

  private ArticleIntents() {
  }

  public static final Intent favoriteIntent(Context context) {
    return new Intent(context, FavoriteActivity.class);
  }

  /**
   * The position is passed as an int under "INTENT_SOURCE_POSITION" as-is, with no range check
   * here.
   */
  public static final Intent editSourceEndpointIntent(Context context, int sourcePosition) {
    Intent intent = new Intent(context, EditSourceEndpointActivity.class);
    intent.putExtra("INTENT_SOURCE_POSITION", sourcePosition);
    return intent;
  }

  /**
   * Every extra in the caller's bundle is copied in, so ArticleViewerActivity receives whatever
   * keys the caller chose; articleListViewerIntent builds one such bundle itself.
   */
  public static final Intent articleViewerIntent(Context context, Bundle bundle) {
    Intent intent = new Intent(context, ArticleViewerActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  public static final Intent hubFeedIntent(Context context, Source source) {
    Bundle bundle = new Bundle();
    // Source is Parcelable, so the whole object, its endpoint list included, is written into the
    // extra.
    bundle.putParcelable("INTENT_SOURCE", source);
    Intent intent = new Intent(context, HubFeedActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  public static final Intent articleViewIntent(Context context, String url) {
    Bundle bundle = new Bundle();
    // webViewIntent uses the same "INTENT_URL" key but targets a different activity.
    bundle.putString("INTENT_URL", url);
    Intent intent = new Intent(context, ArticleViewActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  public static final Intent articleListViewerIntent(Context context,
      List<? extends Article> articles, int currentPosition) {
    // Only each article's hash, its database key, travels, in list order; an empty list gives an
    // empty extra list.
    ArrayList<Integer> articleHashes = new ArrayList<>();
    for (Article article : articles) {
      articleHashes.add(article.getHash());
    }

    Bundle bundle = new Bundle();
    bundle.putIntegerArrayList("INTENT_ARTICLES", articleHashes);
    bundle.putInt("INTENT_ARTICLE_START_POSITION", currentPosition);
    bundle.putInt("INTENT_ARTICLE_END_POSITION", currentPosition);
    Intent intent = new Intent(context, ArticleViewerActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  public static final Intent shareArticleIntent(Article article) {
    // The text takes the form "title - link", so a title T and link L give "T - L".
    String shareText = String.format("%s - %s",
        article != null ? article.getTitle() : null,
        article != null ? article.getLink() : null);
    return shareTextIntent(shareText);
  }

  public static final Intent shareTextIntent(String text) {
    // Implicit ACTION_SEND typed text/plain, so any app that accepts shared plain text can receive
    // it; no chooser is wrapped around it.
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
    sendIntent.setType("text/plain");
    return sendIntent;
  }

  public static final Intent settingsIntent(Context context) {
    return new Intent(context, SettingsActivity.class);
  }

  public static final Intent webViewIntent(Context context, String url) {
    Bundle bundle = new Bundle();
    bundle.putString("INTENT_URL", url);
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  public static final Intent viewUrlIntent(String url) {
    // Uri.parse does not validate the string; the system picks an app that can display the URI
    // only when the intent is started.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    return intent;
  }

  public static final Intent editSourceIntent(Context context) {
    return new Intent(context, EditSourceActivity.class);
  }
}
