/*
 * Checks the newspaper list on the home screen: what a tap on a row starts, how a newspaper
 * without a logo is drawn, and the switch between list and grid layouts. setUp builds a fresh
 * HomeActivity and idles, so the rows exist before each test reads them by child index.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.analytics.NetworkUtils;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import com.pritatra.newslibrary.ui.activity.HubFeedActivity;
import com.pritatra.newslibrary.ui.activity.WebViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceFragmentTest {
  private HomeActivity home;
  private RecyclerView list;

  @Before
  public void setUp() {
    TestSupport.freshApp();
    home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    idle();
    list = home.findViewById(R.id.source_recycler_view);
  }

  /**
   * Returns the clickable layout inside a row, the view that handles taps.
   */
  private View row(int index) {
    return list.getChildAt(index).findViewById(R.id.source_layout);
  }

  @Test
  public void tappingANewspaperCountsAnImpressionAndOpensItsFeeds() {
    // A tap opens the newspaper's feed screen with the Source as a parcelable extra. It also
    // records one INTERSTITIAL_SOURCE impression in the AD_KEY preferences.
    row(0).performClick();

    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(HubFeedActivity.class.getName(), started.getComponent().getClassName());
    Source source = started.getParcelableExtra("INTENT_SOURCE");
    assertEquals("The Guardian", source.getTitle());
    assertEquals(2, source.getEndpoints().size());
    assertEquals(1, home.getSharedPreferences("AD_KEY", Context.MODE_PRIVATE).getLong("INTERSTITIAL_SOURCE", 0));
  }

  @Test
  public void aWebPageNewspaperOpensItsFirstFeedsPage() {
    // Row 4 is Reuters, whose tap opens a web view on its page URL instead of the feed screen.
    row(4).performClick();

    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("https://www.reuters.com", started.getStringExtra("INTENT_URL"));
  }

  @Test
  public void newspapersWithoutLogoShowTheirLetterTile() {
    // Row 1 has no logo, so the image view is hidden and the tile shows the title's first letter.
    View tile = list.getChildAt(1).findViewById(R.id.source_image_text);
    assertEquals(View.VISIBLE, tile.getVisibility());
    assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.source_image).getVisibility());
    assertEquals("B", TestSupport.texts(tile).trim());
  }

  @Test
  public void theToggleSwitchesToTheGridAndTheChoiceIsKept() {
    // The list layout is the default: a grid manager with one column.
    assertTrue(NetworkUtils.INSTANCE.isSourceListView(home));
    assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

    // The toggle switches to 3 columns and stores the choice, so a new HomeActivity opens on the
    // grid, with The Guardian's row reading as letter tile and title.
    shadowOf(home).clickMenuItem(R.id.source_toggle_view);
    idle();

    assertFalse(NetworkUtils.INSTANCE.isSourceListView(home));
    assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

    HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
    idle();
    RecyclerView grid = again.findViewById(R.id.source_recycler_view);
    assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    assertEquals("T The Guardian", rows(grid).get(0));
  }
}
