/*
 * Maps between article indexes and adapter positions in a list with ads spliced in. The first ad
 * sits at the start position and each later one follows after dataBetweenAds articles, up to
 * amountOfAds ads. With start 2, spacing 3 and two ads, the list reads d0, d1, ad, d2, d3, d4, ad,
 * d5.
 */
package com.pritatra.newslibrary.ui.adapter.adpositioner;

public class AdPositioner {
    protected int initialIndex = 0;
    protected int amountOfAds;
    protected int dataBetweenAds;
    private static final String TAG = "a";

    public int getDataBetweenAds() {
        return this.dataBetweenAds;
    }

    public int getInitialIndex() {
        return this.initialIndex;
    }

    public int getAmountOfAds() {
        return this.amountOfAds;
    }

    public void setDataBetweenAds(int dataBetweenAds) {
        this.dataBetweenAds = dataBetweenAds;
    }

    public void setInitialIndex(int initialIndex) {
        this.initialIndex = initialIndex;
    }

    public void setAmountOfAds(int amountOfAds) {
        this.amountOfAds = amountOfAds;
    }

    public int getStartPosition() {
        return this.getInitialIndex() > 0 ? this.getInitialIndex() : 0;
    }

    public boolean isValidAdPosition(int position, int dataCount) {
        if (dataCount == 0) {
            return false;
        } else {
            int adIndex = this.getAdIndex(position);
            return position >= this.getStartPosition() && adIndex >= 0 && adIndex < this.getAmountOfAds() && adIndex < dataCount;
        }
    }

    public boolean isAdInterval(int position) {
        // Ad slots repeat every dataBetweenAds + 1 positions, with the ad itself counted; that
        // gives 2, 6, 10 in the example.
        return (position - this.getStartPosition()) % (this.getDataBetweenAds() + 1) == 0;
    }

    public int getAdIndex(int position) {
        return position < this.getStartPosition() ? -1 : (position - this.getStartPosition()) / (this.getDataBetweenAds() + 1);
    }

    public boolean isAdPosition(int position) {
        // amountOfAds is passed as the data count, so only the ad limit bounds the index here;
        // position 10 has index 2 and is rejected.
        return isAdInterval(position) && isValidAdPosition(position, getAmountOfAds());
    }

    public int toAdapterPosition(int dataPosition) {
        int adCount = 0;
        if (dataPosition >= this.getStartPosition() && this.getDataBetweenAds() > 0) {
            // Data 5 gives (5 - 2) / 3 + 1 = 2 ads before it, so adapter position 7.
            adCount = (dataPosition - this.getStartPosition()) / this.getDataBetweenAds() + 1;
        }

        return dataPosition + Math.min(Math.max(0, Math.min(this.getAmountOfAds(), adCount)), this.getAmountOfAds());
    }

    public int getAdCount(int dataCount) {
        if (this.getAmountOfAds() != 0 && this.getDataBetweenAds() != 0) {
            // Six articles give (6 - 2) / 3 + 1 = 2 ads; fewer than start + 1 articles give none.
            int maxAdCount = Math.max(0, dataCount > 0 && dataCount >= this.getStartPosition() + 1 ? (dataCount - this.getStartPosition()) / this.getDataBetweenAds() + 1 : 0);
            return Math.min(Math.min(this.getAmountOfAds(), maxAdCount), this.getAmountOfAds());
        } else {
            return 0;
        }
    }

    public int toDataPosition(int position, int dataCount) {
        int adCount = this.getAdCount(dataCount);
        // Position 7 has ad index 1, capped by the ad count, so 7 - 2 = data 5.
        return position - Math.min(this.getAdIndex(position) + 1, adCount);
    }
}
