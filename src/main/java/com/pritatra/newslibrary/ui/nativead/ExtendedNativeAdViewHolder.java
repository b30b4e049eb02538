package com.pritatra.newslibrary.ui.nativead;

import android.view.View;

/** Row of a native ad in the extended layout, with the large icon above the text. */
public class ExtendedNativeAdViewHolder extends NativeAdViewHolder {
  /**
   * All binding is inherited. The layout passed in must hold the same ad ids.
   */
  public ExtendedNativeAdViewHolder(View itemView) {
    super(itemView);
  }
}
