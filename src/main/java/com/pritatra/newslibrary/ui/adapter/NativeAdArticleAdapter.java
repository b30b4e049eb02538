/*
 * Extends the article adapter so that native ads sit between articles. AdPositioner is configured
 * from remote integers in the constructor and maps adapter positions to article indexes and back;
 * getItemCount adds its ad count to the article count. One native ad is loaded asynchronously and
 * shared by all ad rows. getItemViewType records each ad row it sees so that the load callback can
 * refresh those rows once the ad arrives. Article rows are passed to the superclass at their data
 * position.
 */
package com.pritatra.newslibrary.ui.adapter;

import android.app.Application;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.ui.adapter.adpositioner.AdPositioner;
import com.pritatra.newslibrary.ui.nativead.ExtendedNativeAdViewHolder;
import com.pritatra.newslibrary.ui.nativead.NativeAdViewHolder;
import com.pritatra.newslibrary.ui.listener.ItemListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdArticleAdapter extends ArticleAdapter {
    private final AdPositioner adPositioner = new AdPositioner();
    /**
     * Adapter positions already reported as ad rows. getItemViewType fills it without duplicates,
     * and the ad-loaded callback replays it.
     */
    private final ArrayList<Integer> adPositions;
    private final String adUnitId;
    /**
     * The single ad bound into every ad row. It is null until the first load succeeds and is
     * replaced on each later successful load.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Set just before loadAd and cleared only by the failure and closed callbacks. While it is
     * set, loadNativeAd only logs.
     */
    private boolean loading;
    public static final Companion Companion = new Companion();
    private static final String TAG;

    /**
     * Refreshes the rows for every data index from previousCount to count inclusive, stepping one
     * index at a time in either direction. For example, 5 and 8 notify the adapter positions of
     * data indexes 5, 6, 7 and 8; equal counts notify only index previousCount.
     */
    public final void notifyAdPositionsChanged(int previousCount, int count) {
        int auxValue = previousCount;
        int difference;
        if (previousCount > count) {
            difference = previousCount - count;
        } else {
            difference = count - previousCount;
        }

        this.notifyItemChanged(this.adPositioner.toAdapterPosition(previousCount));

        for (int i = 1; i <= difference; ++i) {
            if (count > previousCount) {
                ++auxValue;
            }

            if (count < previousCount) {
                --auxValue;
            }

            this.notifyItemChanged(this.adPositioner.toAdapterPosition(auxValue));
        }

    }

    public final void loadNativeAd() {
        if (this.loading) {
            Log.w(TAG, "NativeAd is already loading, discarding refresh operation");
        } else {
            NativeAdOptions nativeAdOptions = (new NativeAdOptions.Builder())
                    .setReturnUrlsForImageAssets(false)
                    .build();
            // AdManager supplies the builder for this ad unit and, later, the request. The loaded
            // listener stores the ad and notifies each recorded ad row, which rebinds it through
            // onBindViewHolder.
            AdLoader adLoader = this.getAdManager().createNativeAdOptions(this.adUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public final void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                            NativeAdArticleAdapter.this.nativeAd = loadedAd;
                            if (!NativeAdArticleAdapter.this.adPositions.isEmpty()) {
                                for (Integer adPosition : NativeAdArticleAdapter.this.adPositions) {
                                    NativeAdArticleAdapter.this.notifyItemChanged(adPosition);
                                }
                            }

                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            NativeAdArticleAdapter.this.loading = false;
                        }

                        @Override
                        public void onAdClosed() {
                            NativeAdArticleAdapter.this.loading = false;
                        }
                    }).withNativeAdOptions(nativeAdOptions)
                    .build();
            this.loading = true;
            adLoader.loadAd(this.getAdManager().buildAdRequest());
        }

    }

    @Override
    public int getItemCount() {
        return this.getArticles().size() + this.adPositioner.getAdCount(this.getArticles().size());
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // A row is an ad only when it is on the ad interval and within the configured number of
        // ads. It is recorded here so the ad-loaded callback knows which rows to refresh.
        if (this.adPositioner.isAdPosition(position) && this.adPositioner.isAdInterval(position)) {
            if (!this.adPositions.contains(position)) {
                this.adPositions.add(position);
            }

            // Only an ad at adapter position 0 uses the compact layout (type 0); every later ad
            // uses the extended layout (type 1).
            viewType = position != 0 ? 1 : 0;
        } else {
            viewType = super.getItemViewType(this.adPositioner.toDataPosition(position, this.getArticles().size()));
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 0) {
            NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder) viewHolder;
            // Before the ad loads, the holder is left unbound; the load callback's
            // notifyItemChanged brings it back here.
            UnifiedNativeAd ad = this.nativeAd;
            if (ad != null) {
                nativeAdHolder.bind(ad);
            }
        } else if (viewHolder.getItemViewType() == 1) {
            ExtendedNativeAdViewHolder extendedNativeAdViewHolder = (ExtendedNativeAdViewHolder) viewHolder;
            UnifiedNativeAd ad = this.nativeAd;
            if (ad != null) {
                extendedNativeAdViewHolder.bind(ad);
            }
        } else {
            super.onBindViewHolder(viewHolder, this.adPositioner.toDataPosition(position, this.getArticles().size()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad, parent, false);
                return new NativeAdViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_extended, parent, false);
                return new ExtendedNativeAdViewHolder(view);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    static {
        TAG = NativeAdArticleAdapter.class.getSimpleName();
    }

    public NativeAdArticleAdapter(Application application, ItemListener onArticleListener, List<Article> articles, String adUnitId) {
        super(application, onArticleListener, articles);
        this.adUnitId = adUnitId;
        this.adPositions = new ArrayList<>();
        // The load starts before the positioner is configured below; its callback reads
        // adPositions, not the positioner.
        this.loadNativeAd();
        // The start index, maximum ad count and articles between ads all come from remote integer
        // settings through AdManager.
        this.adPositioner.setInitialIndex(this.getAdManager().getRemoteInt("NATIVE_AD_LIST_INITIAL_INDEX"));
        this.adPositioner.setAmountOfAds(this.getAdManager().getRemoteInt("NATIVE_AD_LIST_AMOUNT_OF_ADS"));
        this.adPositioner.setDataBetweenAds(this.getAdManager().getRemoteInt("NATIVE_AD_LIST_DATA_BETWEEN_ADS"));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
