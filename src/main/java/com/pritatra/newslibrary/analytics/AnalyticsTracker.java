package com.pritatra.newslibrary.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * An {@link AnalyticsTracker} wraps the behavior to track events on the application.
 * <p>
 * This class contains a generic method to send an event hit in the form of two different
 * variants; one without label and one with label.
 * The {@link Tracker} is created lazily by the {@link TrackerProvider}.
 *
 * @see TrackerProvider
 */
public final class AnalyticsTracker {
  /**
   * Every event is sent with value 0.
   */
  private static final long DEFAULT_VALUE = 0;

  private final Lazy trackerLazy;

  public AnalyticsTracker(Context context) {
    // The Tracker is built on first use rather than at construction.
    this.trackerLazy = LazyKt.lazy(new TrackerProvider(context));
  }

  private Tracker getTracker() {
    return (Tracker) trackerLazy.getValue();
  }

  private void sendHit(String category, String action, String label, long value) {
    Tracker tracker = getTracker();
    // A null tracker means the hit is dropped silently.
    if (tracker != null) {
      HitBuilders.EventBuilder builder =
          new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value);
      Map<String, String> hitBuilder = builder.build();
      tracker.send(hitBuilder);
    }
  }

  /**
   * Sends an event hit with the provided {@link String} category and {@link String} action
   * and no label.
   *
   * @param category the {@link String} category to be tracked
   * @param action the {@link String} action to be tracked
   */
  public void trackEvent(String category, String action) {
    // Passes a null label for events without one.
    sendHit(category, action, null, DEFAULT_VALUE);
  }

  /**
   * Sends an event hit with the provided {@link String} category, {@link String} action
   * and {@link String} label.
   *
   * @param category the {@link String} category to be tracked
   * @param action the {@link String} action to be tracked
   * @param label the {@link String} label to be tracked
   */
  public void trackEventWithLabel(String category, String action, String label) {
    sendHit(category, action, label, DEFAULT_VALUE);
  }

  public static final class Companion {
    private Companion() {
    }
  }

  public static final Companion Companion = new Companion();
}
