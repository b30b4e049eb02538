/*
 * Checks several pieces: the settings screen, and how stored preferences change the home window,
 * the theme and article rows. It also checks how AdManager decides an interstitial is due, how
 * AdPositioner maps list positions around ad slots, and how native ad rows show an ad. Preferences
 * are written with commit to the default shared preferences before the screen or adapter that
 * reads them is built. The ad and article-row tests build their objects directly instead of
 * through an activity.
 */
package com.pritatra.newslibrary.ui;

import static com.pritatra.newslibrary.TestSupport.idle;
import static com.pritatra.newslibrary.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.TestSupport;
import com.pritatra.newslibrary.analytics.AdManager;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.ui.activity.HomeActivity;
import com.pritatra.newslibrary.ui.activity.SettingsActivity;
import com.pritatra.newslibrary.ui.adapter.ArticleAdapter;
import com.pritatra.newslibrary.ui.adapter.adpositioner.AdPositioner;
import com.pritatra.newslibrary.ui.nativead.ExtendedNativeAdViewHolder;
import com.pritatra.newslibrary.ui.nativead.NativeAdViewHolder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsAndAdsTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    TestSupport.freshApp();
  }

  /**
   * Finds a preference by the start of its row text and throws AssertionError when no laid-out row
   * matches. The tall screen matters here, because rows off screen are not children.
   */
  private static View preferenceRow(SettingsActivity settings, String title) {
    RecyclerView list = settings.findViewById(R.id.recycler_view);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i)).startsWith(title)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("No preference " + title);
  }

  @Test
  public void settingsShowThePreferencesStoreThemAndOpenTheirPages() {
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    idle();
    // Each listed title must have a row; preferenceRow fails the test otherwise.
    for (String title : new String[] {"Keep screen on", "Startup screen", "Hide images", "Large text",
        "Keep articles for", "Privacy policy", "Rate the app"}) {
      preferenceRow(settings, title);
    }

    // A click flips the stored boolean, so the first click sets it true.
    preferenceRow(settings, "Keep screen on").performClick();
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefKeepScreenOn", false));
    // A HomeActivity built after the change must have FLAG_KEEP_SCREEN_ON on its window.
    ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
    assertTrue((home.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    preferenceRow(settings, "Keep screen on").performClick();
    // The second click turns the setting off; the existing home is paused and resumed and must
    // then have the flag cleared.
    home.pause().resume();
    assertEquals(0, home.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    preferenceRow(settings, "Privacy policy").performClick();
    // The privacy preference starts an activity on the policy page URI. The rating one starts an
    // ACTION_VIEW whose data ends with the app's package id.
    assertEquals(Uri.parse("https://www.example.com/privacy"), shadowOf(settings).getNextStartedActivity().getData());
    preferenceRow(settings, "Rate the app").performClick();
    Intent rate = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    assertTrue(rate.getDataString().endsWith("id=com.pritatra.newslibrary"));
  }

  @Test
  public void theDarkThemeReachesEveryScreenAndTheSettingsCard() {
    // With no theme stored, the settings list sits on the light card colour.
    SettingsActivity light = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    View lightList = light.findViewById(R.id.recycler_view);
    assertEquals(app.getColor(R.color.cardBackgroundList), backgroundOf((View) lightList.getParent()));

    // Storing 2 under prefTheme gives the dark card colour and makes colorPrimary resolve to the
    // night primary colour in the activity theme.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("prefTheme", 2).commit();
    SettingsActivity dark = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    assertEquals(app.getColor(R.color.cardBackgroundListDark),
        backgroundOf((View) dark.findViewById(R.id.recycler_view).getParent()));
    TypedValue primary = new TypedValue();
    dark.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
    assertEquals(app.getColor(R.color.colorPrimaryNight), primary.data);
  }

  /**
   * Walks up from the view until a parent has a ColorDrawable background and returns its colour,
   * so the card colour is found wherever above the list it is set.
   */
  private static int backgroundOf(View view) {
    while (!(view.getBackground() instanceof ColorDrawable)) {
      view = (View) view.getParent();
    }
    return ((ColorDrawable) view.getBackground()).getColor();
  }

  @Test
  public void articleRowsFollowTheHideImagesAndLargeTextSettings() {
    // An article with an image URL, so the image view has something to show by default.
    Article article = Article.create("P", "E", "Title", null, "Text", null, "http://a", "http://a.jpg");
    List<Article> articles = Collections.singletonList(article);
    // With both settings unset, the image is shown.
    assertEquals(View.VISIBLE, bindRow(articles).findViewById(R.id.article_image).getVisibility());

    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("prefBlockImage", true).putBoolean("prefLargeTextSize", true).commit();
    View row = bindRow(articles);
    // Hiding images removes the image view. Large text gives the title the big size dimension,
    // compared within 0.01 pixels.
    assertEquals(View.GONE, row.findViewById(R.id.article_image).getVisibility());
    assertEquals(app.getResources().getDimension(R.dimen.article_title_big_size),
        ((TextView) row.findViewById(R.id.article_title)).getTextSize(), 0.01);
  }

  /**
   * Builds a new adapter per call and binds position 0 by hand without a RecyclerView; the parent
   * carries the app theme so the row's theme attributes resolve.
   */
  private View bindRow(List<Article> articles) {
    ArticleAdapter adapter = new ArticleAdapter(RuntimeEnvironment.getApplication(), position -> { }, articles);
    FrameLayout parent = new FrameLayout(new ContextThemeWrapper(app, R.style.CoreTheme));
    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
    adapter.onBindViewHolder(holder, 0);
    return holder.itemView;
  }

  @Test
  public void interstitialsAreAskedForOnlyOnTheDueCounts() {
    AdManager ads = new AdManager(app);
    AdManager.AdClosedListener nothing = () -> { };
    List<Boolean> due = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      // Each pass asks first and records an impression after, so the ask in pass i sees a count of
      // i. Counts 0, 1 and 2 are not due; 3 is.
      due.add(ads.showInterstitialAd("INTERSTITIAL_SOURCE", nothing) != null);
      ads.recordAdImpression("INTERSTITIAL_SOURCE");
    }

    // Counts go 1, 2, 3 and stay at 3, the interval of default_remote_config, until an ad shows
    assertEquals(List.of(false, false, false, true), due);
    assertEquals(3, app.getSharedPreferences("AD_KEY", Context.MODE_PRIVATE).getLong("INTERSTITIAL_SOURCE", 0));
    // The count is still 3, so a fifth ask is due again. Keys with no recorded impressions are not
    // due.
    assertNotNull(ads.showInterstitialAd("INTERSTITIAL_SOURCE", nothing));
    assertNull(ads.showInterstitialAd("INTERSTITIAL_ARTICLE", nothing));
    assertNull(ads.showInterstitialAd("NATIVE_SOURCE", nothing));
    // The gap between native ads comes from the default remote config, here 5.
    assertEquals(5, ads.getRemoteInt("NATIVE_AD_LIST_DATA_BETWEEN_ADS"));
  }

  @Test
  public void thePositionerPlacesAdsAfterTheFirstIndexEveryGapUpToTheMaximum() {
    AdPositioner positioner = new AdPositioner();
    // Sets the first ad at index 2, at most 3 ads, and 5 data rows between ads.
    positioner.setInitialIndex(2);
    positioner.setAmountOfAds(3);
    positioner.setDataBetweenAds(5);

    // With 2 data rows nothing reaches index 2, and a third row adds the first ad. Thirteen rows
    // fit all 3 ads, and more rows stay capped at 3.
    assertEquals(0, positioner.getAdCount(2));
    assertEquals(1, positioner.getAdCount(3));
    assertEquals(3, positioner.getAdCount(13));
    assertEquals(3, positioner.getAdCount(100));
    List<Integer> ads = new ArrayList<>();
    List<Integer> data = new ArrayList<>();
    // Walks all 16 adapter positions for 13 data rows, splitting them into ad slots and data rows.
    // It also checks that each data position maps back to its adapter position.
    for (int position = 0; position < 13 + positioner.getAdCount(13); position++) {
      if (positioner.isAdPosition(position) && positioner.isAdInterval(position)) {
        ads.add(position);
      } else {
        data.add(positioner.toDataPosition(position, 13));
        assertEquals(position, positioner.toAdapterPosition(positioner.toDataPosition(position, 13)));
      }
    }
    // Ads sit at 2, then 2 + 1 + 5 = 8, then 8 + 1 + 5 = 14; the 13 data rows fill the rest in
    // order.
    assertEquals(List.of(2, 8, 14), ads);
    assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), data);

    // A gap of 0 yields no ads, and a negative initial index gives a start position of 0.
    positioner.setDataBetweenAds(0);
    assertEquals(0, positioner.getAdCount(13));
    positioner.setInitialIndex(-4);
    assertEquals(0, positioner.getStartPosition());
  }

  @Test
  public void adRowsShowTheHeadlineBodyAndIconOfTheAdTheyAreGiven() {
    // A stub ad supplying only a headline, a body and an icon with a green ColorDrawable and no
    // URI.
    UnifiedNativeAd ad = new UnifiedNativeAd() {
      @Override public String getHeadline() { return "Headline"; }
      @Override public String getBody() { return "Body"; }
      @Override public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
          @Override public Drawable getDrawable() { return new ColorDrawable(0xFF00FF00); }
          @Override public Uri getUri() { return null; }
        };
      }
    };
    ViewGroup parent = new FrameLayout(app);
    NativeAdViewHolder small = new NativeAdViewHolder(LayoutInflater.from(app).inflate(R.layout.native_ad, parent, false));
    NativeAdViewHolder large = new ExtendedNativeAdViewHolder(LayoutInflater.from(app).inflate(R.layout.native_ad_extended, parent, false));
    // The plain and extended holders get the same ad. Each must show exactly headline and body as
    // text and put the icon's drawable into the icon view.
    for (NativeAdViewHolder holder : new NativeAdViewHolder[] {small, large}) {
      holder.bind(ad);
      assertEquals("Headline Body", texts(holder.itemView).trim());
      assertTrue(((ImageView) holder.itemView.findViewById(R.id.ad_icon)).getDrawable() instanceof ColorDrawable);
    }
  }
}
