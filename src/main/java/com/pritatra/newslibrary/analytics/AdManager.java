package com.pritatra.newslibrary.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritatra.newslibrary.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * An {@link AdManager} wraps the behavior of showing ads on the application.
 * <p>
 * It builds an {@link AdRequest} object with the known test devices.
 * <p>
 * For interstitial ads, it builds the correct {@link InterstitialAd} object when required.
 * The frequency of interstitial ads is computed using the number of ad impressions for a given
 * interstitial ad, retrieved from the preferences, and the frequency defined in Remote Config.
 * <p>
 * For native ads, it builds the {@link AdLoader.Builder} object for the requested type of native ad.
 */
public final class AdManager {
  /**
   * Name of the private preferences file that stores per-ad impression counts, keyed by ad id.
   */
  private static final String IDENTIFIER_AD_KEY = "AD_KEY";
  private static final String IDENTIFIER_AD_INTERSTITIAL_ARTICLE = "INTERSTITIAL_ARTICLE";
  private static final String IDENTIFIER_AD_INTERSTITIAL_SOURCE = "INTERSTITIAL_SOURCE";
  private static final String IDENTIFIER_AD_NATIVE_LATEST_NEWS = "NATIVE_LATEST_NEWS";
  private static final String IDENTIFIER_AD_NATIVE_SOURCE = "NATIVE_SOURCE";
  private static final String IDENTIFIER_AD_NATIVE_NEWS = "NATIVE_NEWS";
  private static final String AD_APP_ID = "ca-app-pub-0000000000000000";

  private final Context context;
  private final SharedPreferences preferences;
  private FirebaseRemoteConfig remoteConfig;

  /**
   * Defaults are set before fetch so that reads return the bundled values until a fetch completes.
   * The fetch passes 3600, a cache expiration in seconds, which is one hour.
   */
  public AdManager(Context context) {
    this.context = context;
    this.preferences = context.getSharedPreferences(IDENTIFIER_AD_KEY, Context.MODE_PRIVATE);
    this.remoteConfig = FirebaseRemoteConfig.getInstance();
    remoteConfig.setDefaults(R.xml.default_remote_config);
    remoteConfig.fetch(3600).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override public void onComplete(Task<Void> task) {
        remoteConfig.activateFetched();
      }
    });
  }

  /**
   * Increments the value of the ad impressions with the provided {@link String} adId.
   *
   * @param adId the String adId of the interstitial ad whose count needs to be incremented
   */
  private void incrementAdCount(final String adId) {
    // A missing count starts at 0, so the first increment stores 1.
    long count = preferences.getLong(adId, 0);
    count = count + 1;
    preferences.edit().putLong(adId, count).apply();
  }

  /**
   * Returns {@code true} if the interstitial ad with the provided {@link String} adId should
   * be displayed. This is calculated using the remote config and the number of impressions of the
   * interstitial ad.
   *
   * @param adId the String adId of the interstitial ad whose count needs to be checked
   * @return {@code true} if the interstitial ad with the provided {@link String} adId should
   * be shown
   */
  private boolean shouldShowInterstitial(final String adId) {
    // Only the two interstitial ids are rate-limited. Any other id is never shown.
    int interval;
    switch (adId) {
      case IDENTIFIER_AD_INTERSTITIAL_ARTICLE:
        interval = (int) remoteConfig.getLong(IDENTIFIER_AD_INTERSTITIAL_ARTICLE);
        break;
      case IDENTIFIER_AD_INTERSTITIAL_SOURCE:
        interval = (int) remoteConfig.getLong(IDENTIFIER_AD_INTERSTITIAL_SOURCE);
        break;
      default:
        return false;
    }

    // The stored count must be a multiple of the remote interval, which must not be 0. With
    // interval 3, counts 1 and 2 return false and 3 returns true. With no stored count, the
    // default 1 returns true only when the interval is 1.
    return (preferences.getLong(adId, 1) % interval) == 0;
  }

  /**
   * Builds the full adUnitId from the publisher id and the provided ad unit suffix.
   *
   * @param adId the ad unit suffix of the ad whose unit id will be created
   * @return {@link String} which represents the adUnitId
   */
  private String buildAdUnitId(String adId) {
    // Joins the publisher id and the suffix with a slash, giving "publisherId/suffix".
    return String.format("%s/%s", AD_APP_ID, adId);
  }

  /**
   * Build an {@link AdRequest} with the devices known as test devices.
   *
   * @return {@link AdRequest} object
   */
  public AdRequest buildAdRequest() {
    return new AdRequest.Builder().addTestDevice("ED0FDA4CFA45833E32D7D40A0233C744").addTestDevice("1F3498ED1B6E3E354FC78FECD1CBDA5A")
        .addTestDevice("F958207758A3F4509FDB408977CC728C")
        .addTestDevice("593D101B10416D86B9F678D5BE21C0E4")
        .addTestDevice("E4F83B0FA7DEBCA434CA7A9F5CC26A34")
        .addTestDevice("1F72617F517D2C9A891438B0C0AFAAAC")
        .addTestDevice("5E7630F062018ECE1AD0215B5BF5A50A")
        .addTestDevice("F7AF955207897D9913F959BF3E246BCF")
        .addTestDevice("646AC368D02A37ED27A8C76DAACFEE66")
        .addTestDevice("CDCF71F9597589E115E0FC1C883C5104")
        .addTestDevice("C2F9016925A623CC86C5BF5955CF18A2")
        .addTestDevice("70B4C54FAA0A42254A998482FFC0F858")
        .addTestDevice("8CD0F68BED7390575FB9E58B454378E0").build();
  }

  /**
   * Returns the {@link InterstitialAd} for the provided {@link String} adId. If the
   * {@link InterstitialAd} for the provided {@link String} should not be shown, {@code null}
   * will be returned.
   *
   * @param adId the String adId of the interstitial ad
   * @param adClosedListener a listener to the event of the ad closing
   * @return {@link InterstitialAd} object
   */
  public InterstitialAd showInterstitialAd(String adId, AdClosedListener adClosedListener) {
    // Returns null whenever the count is not due, so callers must handle a null ad.
    if (shouldShowInterstitial(adId)) {
      InterstitialAd interstitialAd = new InterstitialAd(context);
      String adUnitId = "";
      switch (adId) {
        case IDENTIFIER_AD_INTERSTITIAL_ARTICLE:
          adUnitId = context.getString(R.string.ita);
          adUnitId = buildAdUnitId(adUnitId);
          break;
        case IDENTIFIER_AD_INTERSTITIAL_SOURCE:
          adUnitId = context.getString(R.string.its);
          adUnitId = buildAdUnitId(adUnitId);
          break;
      }
      interstitialAd.setAdUnitId(adUnitId);
      interstitialAd.loadAd(buildAdRequest());
      // The listener is set after loadAd is called. The close event is forwarded to the caller,
      // and the other callback bumps the count so the next check is no longer on a multiple.
      interstitialAd.setAdListener(new AdListener() {
        @Override public void onAdClosed() {
          super.onAdClosed();
          adClosedListener.onAdClosed();
        }

        @Override public void onAdOpened() {
          super.onAdOpened();
          incrementAdCount(adId);
        }
      });
      return interstitialAd;
    } else {
      return null;
    }
  }

  /**
   * Records the impression of the interstitial ad with the provided {@link String} adId.
   *
   * @param adId the String adId of the interstitial ad whose count needs to be recorded
   */
  public void recordAdImpression(String adId) {
    // The count only advances while the ad is not due. Once it reaches a multiple, it stays there
    // until the interstitial's listener increments it. With interval 3, recorded counts go 1, 2,
    // 3, stop at 3, and only the shown ad moves them to 4.
    if (!shouldShowInterstitial(adId)) {
      incrementAdCount(adId);
    }
  }

  /**
   * Returns an {@link AdLoader.Builder} for the provided adId.
   *
   * @param adId the String adId of the native ad whose loader builder will be constructed
   * @return {@link AdLoader.Builder} object
   */
  public AdLoader.Builder createNativeAdOptions(String adId) {
    // An unknown id leaves the unit id empty, and the builder is still created.
    String adUnitId = "";
    switch (adId) {
      case IDENTIFIER_AD_NATIVE_LATEST_NEWS:
        adUnitId = context.getString(R.string.nal);
        adUnitId = buildAdUnitId(adUnitId);
        break;
      case IDENTIFIER_AD_NATIVE_SOURCE:
        adUnitId = context.getString(R.string.nas);
        adUnitId = buildAdUnitId(adUnitId);
        break;
      case IDENTIFIER_AD_NATIVE_NEWS:
        adUnitId = context.getString(R.string.nan);
        adUnitId = buildAdUnitId(adUnitId);
        break;
    }

    return new AdLoader.Builder(context, adUnitId);
  }

  /**
   * Returns an int value from the Remote Config for the provided {@link String} key.
   *
   * @param key the {@link String} key whose value is read from the Remote Config
   * @return int value
   */
  public int getRemoteInt(String key) {
    // The remote value is narrowed to int, so values outside the int range wrap around.
    return (int) remoteConfig.getLong(key);
  }

  public interface AdClosedListener {
    void onAdClosed();
  }

  public static final class Companion {
    private Companion() {
    }
  }

  public static final Companion Companion = new Companion();
}
