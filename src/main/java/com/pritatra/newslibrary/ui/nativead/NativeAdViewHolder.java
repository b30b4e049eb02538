/*
 * Holds the headline, body and icon views of one native ad row, looked up once when the holder is
 * created. bind() fills them from a UnifiedNativeAd.
 */
package com.pritatra.newslibrary.ui.nativead;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.utils.AdImageLoader;

/** Row of a native ad: headline, body and icon. */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {
  private final TextView headline;
  private final TextView body;
  private final ImageView icon;

  public NativeAdViewHolder(View itemView) {
    super(itemView);
    headline = itemView.findViewById(R.id.ad_headline);
    body = itemView.findViewById(R.id.ad_body);
    icon = itemView.findViewById(R.id.ad_icon);
  }

  public void bind(UnifiedNativeAd nativeAd) {
    headline.setText(nativeAd.getHeadline());
    body.setText(nativeAd.getBody());
    // The icon is visible only when AdImageLoader reports that it loaded an image into it;
    // otherwise it is removed from the layout with GONE.
    icon.setVisibility(
        AdImageLoader.loadAdImage(itemView.getContext(), icon, nativeAd) ? View.VISIBLE : View.GONE);
  }
}
