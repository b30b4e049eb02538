package com.pritatra.newslibrary.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.data.repository.SourceRepository
import com.pritatra.newslibrary.ui.adapter.NativeAdListAdapter
import com.pritatra.newslibrary.ui.adapter.SourceListAdapter
import com.pritatra.newslibrary.ui.listener.ArticleSelectionListener
import com.pritatra.newslibrary.analytics.AdManager
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.NetworkUtils
import javax.inject.Inject

/**
 * Shows the list of sources.
 *
 * The sources can be displayed in two modes, list and grid, toggled from the options menu.
 * The number of cards per row is set by a [GridLayoutManager] created in [setupLayoutManager],
 * depending on the selected mode and on the screen width.
 */
class SourceFragment : MenuFragment(), ArticleSelectionListener {

    // Interstitial ad
    private var interstitialAd: com.google.android.gms.ads.InterstitialAd? = null
    private var disposable: io.reactivex.disposables.Disposable? = null

    // Repository
    @Inject lateinit var sourceRepository: SourceRepository

    // Ad manager
    @Inject lateinit var adManager: AdManager

    // Views
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null

    // Adapter
    private var adapter: SourceListAdapter? = null

    // Variable to store the source for which the user should see the interstitial ad
    private var selectedSource: Source? = null

    private fun setupLayoutManager() {
        var spanSize = 1
        var spanCount = 1

        val dm = resources.displayMetrics
        // Converts the screen width from pixels to dp, since DENSITY_DEFAULT is 160 dpi. For
        // example, 1440 px at 480 dpi gives 1440 / 3 = 480 dp, which is not above 720, so the
        // narrow layout is used.
        val dpWidth = dm.widthPixels / (dm.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

        if (NetworkUtils.INSTANCE.isSourceListView(requireContext())) {
            // In list mode there is one column, or two on screens wider than 720 dp.
            spanCount = if (dpWidth > 720) 2 else 1
        } else {
            spanCount = resources.getInteger(R.integer.row_grid_column)
            // In grid mode, native ad items take 2 spans on wide screens. Otherwise they take all
            // row_grid_column spans, so they fill a whole row.
            spanSize = if (dpWidth > 720) 2 else resources.getInteger(R.integer.row_grid_column)
        }

        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Data items take one span, native ad items take spanSize spans
            override fun getSpanSize(position: Int): Int {
                // The adapter is read on each call, not captured, so this lookup follows whatever
                // adapter is set later.
                if (adapter?.getItemViewType(position) == NativeAdListAdapter.TYPE_DATA) {
                    return 1
                } else if (adapter?.getItemViewType(position) == NativeAdListAdapter.TYPE_NATIVE_AD) {
                    return spanSize
                } else {
                    return -1
                }
            }
        }

        recyclerView?.layoutManager = layoutManager
    }

    /**
     * Shows the loading animation
     */
    private fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    /**
     * Show the content of the fragment and hides the loading animation
     */
    private fun showContent() {
        progressBar?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    private fun openSource() {
        // With no selected source, nothing is logged or opened.
        if (selectedSource != null) {
            firebaseManager.logSourceView(selectedSource!!.title)

            analyticsManager.trackEventWithLabel("action_view", "source_selected", selectedSource!!.title)

            when {
                // A source with no endpoints is logged as viewed but opens nothing.
                selectedSource!!.endpoints.isNotEmpty() -> {
                    if (selectedSource!!.isWebPage) {
                        // External sources open only their first endpoint's URL, and any other
                        // endpoints are ignored.
                        val endpoint = selectedSource!!.endpoints[0]
                        val url = endpoint.endpoint

                        // Open URL
                        startActivity(ArticleIntents.webViewIntent(requireContext(), url))
                    } else {
                        // Open article list
                        startActivity(ArticleIntents.hubFeedIntent(requireContext(), selectedSource!!))

                        // The transition is overridden right after startActivity so that it
                        // applies to the article list activity being opened.
                        activity?.overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.fade_out)
                    }
                }
            }
        }
    }

    private fun loadSources() {
        disposable = sourceRepository.observeActiveSources()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<List<Source>>() {
                    override fun onSuccess(sources: List<Source>) {
                        adapter?.setItems(sources)

                        // The adapter receives the sources before the list is made visible.
                        showContent()
                    }

                    override fun onError(e: Throwable) {
                        // The list is shown on error too, so the progress bar does not stay on
                        // screen. The adapter keeps whatever sources it had before.
                        showContent()
                    }
                })
    }

    override fun onStop() {
        super.onStop()

        // The subscription is disposed when the fragment stops. It is only started again by
        // onActivityCreated or by a result with request code 101, not by onStart or onResume.
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
    }

    /**
     * Method responsible to inflate the layout of the fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_source, container, false)
    }

    /**
     * Callback method to process the result of activities started with fragment's startActivityForResult(Intent, int)
     * When the request with code 101 returns, the sources are loaded again
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 101 reloads the sources, and resultCode is not checked. The loading
        // state is shown first, and loadSources then replaces the previous subscription reference.
        if (requestCode == 101) {
            showLoading()
            loadSources()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Instruct the app that this fragment has a menu to display and invoke onCreateOptionsMenu
        setHasOptionsMenu(true)

        // Injection
        (activity?.application as CoreApplication).appComponent?.inject(this)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // The menu can be null, and the toggle item may be absent. In either case nothing is
        // changed.
        val item = menu?.findItem(R.id.source_toggle_view)

        // Change the toggle menu item icon and title
        if (item != null) {
            if (NetworkUtils.INSTANCE.isSourceListView(requireContext())) {
                item.setIcon(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_generic_view_grid))
                item.setTitle(getString(R.string.menu_grid_view_mode))
            } else {
                item.setIcon(
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_generic_view_list))
                item.setTitle(getString(R.string.menu_list_view_mode))
            }
        }

        // The icon and title are set before the call to super, so the menu is displayed with the
        // values for the current mode.
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Override the onCreateOptionsMenu(Menu, MenuInflater) method
     * to populate source fragment menu items in addition to any items already populated.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Inflate the source fragment menu into populate menu
        inflater?.inflate(R.menu.source_fragment_menu, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initiate views
        progressBar = view.findViewById(R.id.progress_bar_sources)
        recyclerView = view.findViewById(R.id.source_recycler_view)
    }

    override fun onArticleSelected(source: Source) {
        // The source is stored before any ad is shown because openSource reads it later, possibly
        // from the onAdClosed callback set up in onResume.
        selectedSource = source

        // When this branch runs, the source is not opened here. Opening is left to onAdClosed,
        // which calls openSource after the ad closes.
        if (interstitialAd != null && interstitialAd!!.isLoaded()) {
            interstitialAd?.show()
        } else {
            // Without that ad, the source is opened straight away.
            adManager.recordAdImpression("INTERSTITIAL_SOURCE")
            openSource()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.source_toggle_view) {
            NetworkUtils.INSTANCE.toggleSourceListView(requireContext())

            if (NetworkUtils.INSTANCE.isSourceListView(requireContext())) {
                firebaseManager.logContentSelect("toolbar", "list_mode")
                analyticsManager.trackEvent("action_edit", "list_view_mode_selected")
            } else {
                firebaseManager.logContentSelect("toolbar", "grid_mode")
                analyticsManager.trackEvent("action_edit", "grid_view_mode_selected")
            }

            // The spans depend on the mode just toggled, so the layout manager is rebuilt.
            setupLayoutManager()
            // Invalidating the menu makes onPrepareOptionsMenu run again, which swaps the toggle
            // icon and title to the other mode.
            activity?.invalidateOptionsMenu()

            // Cached item views were laid out for the previous mode, so they are dropped to make
            // the list create fresh ones.
            recyclerView?.recycledViewPool?.clear()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Divider
        val dividerItemDecoration = DividerItemDecoration(
                requireContext(), DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(),
                R.drawable.bg_generic_line_divider)?.let { dividerItemDecoration.setDrawable(it) }

        // The adapter is created before setupLayoutManager so the span lookup has view types to
        // read once layout starts.
        adapter = SourceListAdapter(activity, this, "NATIVE_SOURCE")
        // The layout manager is set before the adapter and the divider, and loading starts after
        // both.
        setupLayoutManager()
        recyclerView?.adapter = adapter
        // Fixed size tells the RecyclerView that content changes do not alter its own size.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(dividerItemDecoration)

        showLoading()
        loadSources()
    }

    override fun onResume() {
        super.onResume()

        // The adapter is resumed before a new interstitial is requested. That request replaces the
        // previous interstitialAd reference on every resume.
        adapter?.loadAd()

        // Create the interstitial ad and show if needed
        interstitialAd = adManager.showInterstitialAd("INTERSTITIAL_SOURCE", object : AdManager.AdClosedListener {
            override fun onAdClosed() {
                openSource()
            }
        })
    }

    companion object {
        private val TAG = SourceFragment::class.java.simpleName

        /**
         * Method to create a new instance of [SourceFragment]
         */
        fun newInstance(): SourceFragment {
            return SourceFragment()
        }
    }
}
