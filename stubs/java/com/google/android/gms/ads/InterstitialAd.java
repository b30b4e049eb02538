// Stand-in for Google Mobile Ads, which no registry here serves: no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
  private String adUnitId;
  private AdListener adListener;

  public InterstitialAd(Context context) {}

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /** Never fills: a listener set by now hears the failure, and the ad stays unloaded. */
  public void loadAd(AdRequest request) {
    if (adListener != null) {
      adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public boolean isLoaded() {
    return false;
  }

  /** Shows nothing, as no ad is ever loaded. */
  public void show() {}
}
