package com.pritatra.newslibrary.analytics;

import android.content.Context;

import com.pritatra.newslibrary.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A {@link TrackerProvider} creates a {@link Tracker} for the given {@link Context} from the
 * global tracker configuration and provides it to the {@link AnalyticsTracker}.
 */
final class TrackerProvider extends Lambda implements Function0 {
  /**
   * A Kotlin Function0 so it can be handed to LazyKt.lazy. invoke runs once per Lazy, on first
   * getValue.
   */
  final Context context;

  TrackerProvider(Context context) {
    super(0);
    this.context = context;
  }

  @Override public Object invoke() {
    return createTracker();
  }

  public final Tracker createTracker() {
    // Builds a new tracker from the global_tracker XML each time it is called. Only the Lazy
    // wrapper ensures it is called once.
    return GoogleAnalytics.getInstance(context)
        .newTracker(R.xml.global_tracker);
  }
}
