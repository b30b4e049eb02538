/*
 * Reads and writes user settings in the app's default SharedPreferences, one key per setting, with
 * a default used when a key is absent. Static methods are called on the class and instance ones
 * through INSTANCE; each call fetches the preferences again and no state is kept here.
 */
package com.pritatra.newslibrary.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Utility class to access and query configurations stored in the default shared preferences.
 *
 */
public final class NetworkUtils {

  public static final NetworkUtils INSTANCE = new NetworkUtils();

  private NetworkUtils() {
  }

  /**
   * Check if image blocking configuration is enabled.
   *
   * @param context - Request context
   * @return Image blocking configuration state
   */
  public static final boolean isBlockImage(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getBoolean("prefBlockImage", false);
  }

  /**
   * Returns the stored AppCompatDelegate night mode, MODE_NIGHT_NO when none has been stored.
   */
  public static final int getTheme(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("prefTheme", AppCompatDelegate.MODE_NIGHT_NO);
  }

  /**
   * commit writes synchronously and returns whether the write succeeded, so the caller can tell if
   * the night mode was stored; getTheme reads the same "prefTheme" key.
   */
  public final boolean setTheme(Context context, int theme) {
    return PreferenceManager
        .getDefaultSharedPreferences(context)
        .edit()
        .putInt("prefTheme", theme)
        .commit();
  }

  public final boolean isLargeTextSize(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getBoolean("prefLargeTextSize", false);
  }

  public final boolean isKeepScreenOn(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    return prefs.getBoolean("prefKeepScreenOn", false);
  }

  public final int getRemoveArticles(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // The setting is stored as a string, default "3", and parsed to an int; a stored value that is
    // not a decimal integer makes parseInt throw NumberFormatException.
    String periodToFilter = prefs.getString("prefRemoveArticles", "3");
    return Integer.parseInt(periodToFilter);
  }

  public final boolean isSourceListView(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getBoolean("PREF_SOURCE_FRAGMENT_LIST_VIEW", true);
  }

  /**
   * Flips the stored flag using the same default true as isSourceListView, so the first call
   * switches to false. apply updates memory at once and writes to disk in the background, with no
   * success result.
   */
  public final void toggleSourceListView(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    boolean listView = preferences.getBoolean("PREF_SOURCE_FRAGMENT_LIST_VIEW", true);
    preferences
        .edit()
        .putBoolean("PREF_SOURCE_FRAGMENT_LIST_VIEW", !listView)
        .apply();
  }

  public final int getStartupScreen(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Same string-to-int pattern with default "0"; a non-numeric stored value throws
    // NumberFormatException.
    String startupFragment = prefs.getString("prefStartupScreen", "0");
    return Integer.parseInt(startupFragment);
  }
}
