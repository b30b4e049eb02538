package com.pritatra.newslibrary.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.ui.adapter.adpositioner.AdPositioner
import com.pritatra.newslibrary.ui.nativead.NativeAdViewHolder
import com.pritatra.newslibrary.analytics.AdManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import javax.inject.Inject

/**
 * Adapter with support to a single Google Native Ad inside RecyclerViews.
 *
 * @param activity Will populate views from this activity
 * @param nativeAdId Native ad unit id
 */
abstract class NativeAdListAdapter(
    private val activity: Activity?,
    private val nativeAdId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Store items
    private var items = arrayListOf<Any>()

    // Keep a reference of native ad present in the list
    private var nativeAd: UnifiedNativeAd? = null

    // Dependency injection of AdManager
    @Inject
    lateinit var adManager: AdManager

    // Keep a reference of added nativeAd position
    private var adPositions = ArrayList<Int>()

    // Manage AdInterval
    private val listManager = AdPositioner()

    // Single native ad loader
    private var isLoading: Boolean = false

    init {
        // The cast throws if activity is null or the application is not a CoreApplication, so a
        // null activity is not actually supported here.
        val coreApplication = activity?.application as CoreApplication
        coreApplication.appComponent?.inject(this)

        // Runs before the positioner is configured; the loader only needs adManager, which
        // injection has just set.
        loadAd()

        // These remote values drive every position calculation, so they must be set before the
        // adapter is attached and first asked for a count.
        listManager.initialIndex = adManager.getRemoteInt("NATIVE_AD_LIST_INITIAL_INDEX")
        listManager.amountOfAds = adManager.getRemoteInt("NATIVE_AD_LIST_AMOUNT_OF_ADS")
        listManager.dataBetweenAds = adManager.getRemoteInt("NATIVE_AD_LIST_DATA_BETWEEN_ADS")
    }

    /**
     * Update list of items.
     *
     * @param items Set of new items.
     */
    fun setItems(items: List<Any>) {
        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }

    /**
     * Returns the count on elements on the list.
     */
    override fun getItemCount(): Int {
        // Total rows are data rows plus the ad rows the positioner slots between them.
        return items.size + listManager.getAdCount(items.size)
    }

    /**
     * Return view type for the given position.
     *
     * @param position Position to identify the row view type.
     */
    override fun getItemViewType(position: Int): Int {
        // Both checks must pass for a row to be an ad; every other position is treated as data.
        if (listManager.isAdPosition(position) && listManager.isAdInterval(position)) {
            // Add the NativeAdViewHolder to the adPositions on first entry.
            if (!adPositions.contains(position)) {
                // Remembered so a later ad load can refresh only these rows; the contains check
                // keeps rebinds from adding duplicates.
                adPositions.add(position)
            }
            return TYPE_NATIVE_AD
        }
        return TYPE_DATA
    }

    /**
     * Binds data to the ViewHolder based on ViewHolder type.
     *
     * @param viewHolder Viewholder to update view.
     * @param position Data position to populate view.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder.itemViewType == TYPE_NATIVE_AD) {
            // Until an ad arrives, reserved ad rows stay bound to nothing and are refreshed once
            // loading succeeds.
            if (nativeAd != null) {
                // Populate the ad view. One ad is used multiple times. Refresh ad at position.
                val nativeAdViewHolder = viewHolder as NativeAdViewHolder

                nativeAdViewHolder.bind(nativeAd!!)
            }
        }
    }

    /**
     * Creates ViewHolder based on type.
     *
     * @param parent Parent view ViewGroup.
     * @param viewType Type of view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Base version always inflates the ad layout; subclasses handle the data type and fall
        // back here.
        val itemView = LayoutInflater.from(activity)
            .inflate(R.layout.native_ad, parent, false)
        return NativeAdViewHolder(itemView)
    }

    /**
     * Returns corresponding position from data.
     *
     * @param position Data position.
     */
    fun getItem(position: Int): Any? {
        // Find non-native position as actual data.
        val originalPosition = listManager.toDataPosition(position, items.size)

        // Throws if position is an ad row or maps past the end of items.
        return items[originalPosition]
    }

    fun loadAd() {
        // Don't overload the `adLoader` by making sure no other ads is loading.
        if (isLoading) {
            return
        }

        // Ad loader options
        val adOptions = NativeAdOptions.Builder()
            .setReturnUrlsForImageAssets(false)
            .build()

        // Build the ad loader
        val adLoader = adManager.createNativeAdOptions(nativeAdId)
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                // Every newly loaded ad replaces the previous one, and all remembered ad rows are
                // rebound to it.
                override fun onUnifiedNativeAdLoaded(loadedAd: UnifiedNativeAd) {
                    // When ad is loaded (it doesn't matter if for this adapter).
                    nativeAd = loadedAd

                    // Refresh the rows already reserved for the ad
                    adPositions.forEach {
                        notifyItemChanged(it)
                    }
                }
            })
            .withAdListener(object : AdListener() {
                // Only failure and this callback clear isLoading; a successful load alone leaves
                // it set, so further loadAd calls return early.
                override fun onAdFailedToLoad(errorCode: Int) {
                    // Loading finished, allow another request
                    isLoading = false
                }

                override fun onAdClosed() {
                    // Loading finished, allow another request
                    isLoading = false
                }
            })
            .withNativeAdOptions(adOptions)
            .build()

        // Set before the request is sent so a reentrant call during sending is ignored.
        isLoading = true

        adLoader.loadAd(adManager.buildAdRequest())
    }

    companion object {
        /**
         * Type for ViewHolder with news data.
         */
        const val TYPE_DATA = 1

        /**
         * Type for ViewHolder with Google Ad.
         */
        const val TYPE_NATIVE_AD = 2
    }
}
