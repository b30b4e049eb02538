/*
 * Checks HomeActivity: two tabs over the bundled newspapers, the start tab chosen by a setting,
 * menu navigation, reload after the newspaper editor returns, the dark theme switch with
 * recreation, and the hand-off of a widget tap to the viewer. Each test resets the app first
 * through TestSupport.freshApp.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.google.android.material.tabs.TabLayout;
import com.pritatra.newslibrary.CoreApplication;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.analytics.NetworkUtils;
import com.pritatra.newslibrary.data.repository.SourceRepository;
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity;
import com.pritatra.newslibrary.ui.activity.EditSourceActivity;
import com.pritatra.newslibrary.ui.activity.FavoriteActivity;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

  @Before
  public void setUp() {
    TestSupport.freshApp();
  }

  @Test
  public void startsFromCoreApplicationWithTwoTabsAndTheBundledNewspapers() {
    // The test application is CoreApplication itself, so the app's own start-up runs before any
    // activity.
    assertTrue(RuntimeEnvironment.getApplication() instanceof CoreApplication);
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    idle();

    TabLayout tabs = home.findViewById(R.id.tab_layout);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Newspapers", tabs.getTabAt(0).getText());
    assertEquals("Latest news", tabs.getTabAt(1).getText());
    assertEquals(0, tabs.getSelectedTabPosition());

    RecyclerView list = home.findViewById(R.id.source_recycler_view);
    // The third row is the native ad place, empty as the ads stand-in never fills it
    assertEquals(
        Arrays.asList("T The Guardian", "B BBC News", "", "N NPR", "R Reuters"), rows(list));
  }

  @Test
  public void opensOnTheTabTheStartupSettingNames() {
    // The startup tab is stored as a string; "1" selects the second tab.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putString("prefStartupScreen", "1").commit();
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    assertEquals(1, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
  }

  @Test
  public void menuOpensFavouritesAndManageNewspapersAndTheListReloadsAfterEditing() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    idle();

    // Favourites starts as a plain activity, while the editor starts for a result.
    shadowOf(home).clickMenuItem(R.id.home_favorites);
    assertEquals(FavoriteActivity.class.getName(),
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());

    shadowOf(home).clickMenuItem(R.id.home_manage_newspapers);
    ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(EditSourceActivity.class.getName(), editor.intent.getComponent().getClassName());

    // The user unticks The Guardian in the editor, then comes back
    new SourceRepository(home).toggleSource(0);
    // The list reloads even for RESULT_CANCELED with no data, so the ticked-off first newspaper
    // disappears and the second bundled entry leads.
    shadowOf(home).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
    idle();

    RecyclerView list = home.findViewById(R.id.source_recycler_view);
    assertEquals("B BBC News", rows(list).get(0));
  }

  @Test
  public void darkThemeSwitchStoresTheThemeAndRecreates() {
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    shadowOf(controller.get()).clickMenuItem(R.id.home_dark_theme);
    idle();

    // After one click the stored theme is 2 and the recreated activity resolves the night primary
    // colour; a second click stores 1 and brings back the day colour.
    assertEquals(2, NetworkUtils.getTheme(RuntimeEnvironment.getApplication()));
    // The controller returns the recreated instance, so it is fetched again after each switch.
    HomeActivity recreated = controller.get();
    TypedValue primary = new TypedValue();
    recreated.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
    assertEquals(recreated.getColor(R.color.colorPrimaryNight), primary.data);

    shadowOf(recreated).clickMenuItem(R.id.home_dark_theme);
    idle();
    controller.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
    assertEquals(1, NetworkUtils.getTheme(RuntimeEnvironment.getApplication()));
    assertEquals(recreated.getColor(R.color.colorPrimary), primary.data);
  }

  @Test
  public void aWidgetTapHandsItsArticlesToTheViewer() {
    // The widget intent carries article ids 7, 8 and 9 and start position 2; HomeActivity must
    // pass them on to the viewer as soon as it is created.
    Intent fromWidget = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
        .setAction("OPEN_APPLICATION_FROM_WIDGET_ACTION")
        .putIntegerArrayListExtra("INTENT_ARTICLES", new ArrayList<>(Arrays.asList(7, 8, 9)))
        .putExtra("INTENT_ARTICLE_START_POSITION", 2)
        .putExtra("INTENT_ARTICLE_END_POSITION", 2);
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromWidget).setup().get();

    Intent viewer = shadowOf(home).getNextStartedActivity();
    assertEquals(ArticleViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(Arrays.asList(7, 8, 9), viewer.getIntegerArrayListExtra("INTENT_ARTICLES"));
    assertEquals(2, viewer.getIntExtra("INTENT_ARTICLE_START_POSITION", -1));
  }
}
