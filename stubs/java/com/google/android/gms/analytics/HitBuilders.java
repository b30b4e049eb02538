// Stand-in for Google Analytics, whose classes no registry here serves: hits go to the log.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds event maps keyed by plain names like category, not the real library's &ec-style keys.
 */
public final class HitBuilders {
  private HitBuilders() {}

  public static class EventBuilder {
    private final Map<String, String> params = new HashMap<>();

    public EventBuilder setCategory(String category) {
      params.put("category", category);
      return this;
    }

    public EventBuilder setAction(String action) {
      params.put("action", action);
      return this;
    }

    public EventBuilder setLabel(String label) {
      params.put("label", label);
      return this;
    }

    public EventBuilder setValue(long value) {
      params.put("value", Long.toString(value));
      return this;
    }

    public Map<String, String> build() {
      return new HashMap<>(params);
    }
  }
}
