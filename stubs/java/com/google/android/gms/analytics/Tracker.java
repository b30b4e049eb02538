// Stand-in for Google Analytics, whose classes no registry here serves: hits go to the log.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

public class Tracker {
  Tracker() {}

  public void send(Map<String, String> params) {
    Log.i("Analytics", String.valueOf(params));
  }
}
