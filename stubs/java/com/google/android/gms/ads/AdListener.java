// Stand-in for Google Mobile Ads, which no registry here serves: no ad is ever filled.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdFailedToLoad(int errorCode) {}

  public void onAdOpened() {}

  public void onAdClosed() {}
}
