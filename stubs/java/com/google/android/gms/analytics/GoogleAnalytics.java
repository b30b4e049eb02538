// Stand-in for Google Analytics, whose classes no registry here serves: hits go to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
  private GoogleAnalytics() {}

  /**
   * Gives a new object on each call, unlike the real singleton.
   */
  public static GoogleAnalytics getInstance(Context context) {
    return new GoogleAnalytics();
  }

  public Tracker newTracker(int configResId) {
    return new Tracker();
  }
}
