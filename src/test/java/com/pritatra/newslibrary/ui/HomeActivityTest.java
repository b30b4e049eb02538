package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import com.google.android.material.tabs.TabLayout;
import com.pritatra.newslibrary.CoreApplication;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

  @Before
  public void setUp() {
    TestSupport.runIoInline();
  }

  @Test
  public void startsFromCoreApplicationWithTwoTabsAndTheBundledNewspapers() {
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
}
