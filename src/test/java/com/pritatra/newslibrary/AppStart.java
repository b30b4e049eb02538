/*
 * Launches HomeActivity under Robolectric on a phone-sized screen with native graphics, then lets
 * the main looper run for a while. It then prints the toolbar title, each tab with the selected
 * one marked, and the text of each row in the visible tab's list. Finally it draws the whole
 * window into a PNG file.
 */
package com.pritatra.newslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.tabs.TabLayout;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run by the README's start command (not part of the test run): Robolectric
 * launches HomeActivity from CoreApplication, as the launcher would, prints what the screen holds
 * and writes a picture of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

  @Test
  public void start() throws Exception {
    HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Twenty rounds, each advancing the looper by 100 ms and sleeping 50 ms of real time, give
    // about two seconds of simulated time and one second of real time. Posted work and background
    // loads need that time to reach the screen before it is read.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      Thread.sleep(50);
    }
    View root = activity.getWindow().getDecorView();
    System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    for (int i = 0; i < tabs.getTabCount(); i++) {
      System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (shown)" : ""));
    }
    // The list is picked by tab position: tab 0 is read through the newspapers list id, and any
    // other tab through the feed list id.
    ViewGroup list = activity.findViewById(tabs.getSelectedTabPosition() == 0 ? R.id.source_recycler_view : R.id.swiper_list);
    for (String row : TestSupport.rows(list)) {
      System.out.println("Row: " + row);
    }
    // The bitmap matches the decor view's laid-out size, which the w411dp-h891dp qualifier sets.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/home.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen written to app/target/home.png");
  }
}
