// Stand-in for Google Mobile Ads, which no registry here serves: no ad is ever filled.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
  private NativeAdOptions() {}

  public static final class Builder {
    public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
      return this;
    }

    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}
