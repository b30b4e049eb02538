package com.pritatra.newslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pritatra.newslibrary.model.Source;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the Robolectric tests: background work runs at once, then the main looper idles. */
public final class TestSupport {
  private TestSupport() {}

  /**
   * Runs the io scheduler's work on the calling thread, so loads finish before idle() returns, and
   * closes the database helper that ORMLite keeps in a static field, so that each test reads its
   * own database.
   */
  public static void freshApp() {
    // Work scheduled on io runs at once on the calling thread, so a load is finished before the
    // test goes on.
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    // ORMLite counts each helper use, and each release undoes one. Up to a hundred uses left by
    // earlier tests are released, so the helper closes.
    for (int i = 0; i < 100; i++) {
      OpenHelperManager.releaseHelper();
    }
  }

  public static void idle() {
    // Runs the main-looper tasks that are due now, including results posted by loads.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The visible texts of each child row of a list, in order. */
  public static List<String> rows(ViewGroup list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      // trim() drops the trailing space that texts() leaves after the last text.
      rows.add(texts(list.getChildAt(i)).trim());
    }
    return rows;
  }

  public static List<String> titles(List<Source> sources) {
    List<String> titles = new ArrayList<>();
    for (Source source : sources) {
      titles.add(source.getTitle());
    }
    return titles;
  }

  public static String texts(View view) {
    // Hidden and invisible views contribute nothing, along with all their children.
    if (view.getVisibility() != View.VISIBLE) {
      return "";
    }
    if (view instanceof TextView) {
      // The trailing space keeps neighbouring texts apart in a row.
      return ((TextView) view).getText() + " ";
    }
    StringBuilder sb = new StringBuilder();
    // A view that is neither text nor group gives an empty string.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        sb.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return sb.toString();
  }
}
