/*
 * Shows one news source as swipeable feed pages, one page per endpoint of that source. onCreate
 * first resolves the Source from saved state or from the launching intent. It then picks a layout
 * by endpoint count and sets up the toolbar, progress bar, ViewPager and TabLayout.
 * SourcePagerAdapter reads the activity's `source` field on every call, so the source must be
 * assigned before the adapter is created. onSaveInstanceState writes the source under
 * "state_source", the key onCreate reads it back from.
 */
package com.pritatra.newslibrary.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.utils.AppUtils
import com.pritatra.newslibrary.ui.fragment.HubFeedFragment
import com.google.android.material.tabs.TabLayout
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

class HubFeedActivity : SecureActivity() {

    /**
     * Null until onCreate runs; it drives the layout choice, the toolbar title and every page the
     * adapter builds.
     */
    private var source: Source? = null

    /**
     * Readable from outside but only assigned here, from the inflated layout in onCreate; it is
     * null before that.
     */
    var progressBar: SmoothProgressBar? = null
        private set

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var analyticsManager: AnalyticsTracker

    /**
     * finish() comes first, then overridePendingTransition, so the closing screen fades in while
     * this one slides out to the right instead of using the default transition.
     */
    private fun closeWithAnimation() {
        finish()
        overridePendingTransition(R.anim.fade_in, android.R.anim.slide_out_right)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        closeWithAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as CoreApplication).appComponent?.inject(this)

        // Only warns the user; the screen is still built and the pages still try to load.
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(
                this,
                R.string.message_error_no_internet_connection,
                Toast.LENGTH_LONG
            ).show()
        }

        // Saved state takes priority, so a recreated activity restores the same source without
        // depending on the intent extras.
        source = if (savedInstanceState != null) {
            savedInstanceState.getSerializable("state_source") as Source
        } else {
            val bundle = intent?.extras
            bundle?.getParcelable<Source>("INTENT_SOURCE") as Source
        }

        // Exactly one endpoint selects the no-scroll tab layout; 0, 2 or more endpoints, or a null
        // source (size null is not 1), select the regular layout.
        setContentView(
            if (source?.endpoints?.size == 1) R.layout.activity_hub_feed_no_scroll_tab_layout
            else R.layout.activity_hub_feed
        )

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = source?.title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById(R.id.hub_feed_progress_bar)

        // Configure ViewPager
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // Created only after `source` is set, because getCount and getItem read it.
        val mSectionsPagerAdapter = SourcePagerAdapter(supportFragmentManager)
        viewPager.adapter = mSectionsPagerAdapter

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // The tabs are built from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager)

        // With one endpoint there is a single page, so the tab strip is hidden and that endpoint's
        // title moves to the toolbar subtitle.
        if (source?.endpoints?.size == 1) {
            tabLayout.visibility = View.GONE
            supportActionBar?.subtitle = source?.endpoints?.get(0)?.title
        }
    }

    /**
     * Fragment adapter for the ViewPager.
     * Creates fragments only for the endpoints' feeds of the source.
     */
    private inner class SourcePagerAdapter internal constructor(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        /**
         * FragmentStatePagerAdapter can destroy off-screen pages and call this again for the same
         * position, so each call builds a fresh fragment from the source and that position's
         * endpoint.
         */
        public override fun getItem(position: Int): Fragment {
            return HubFeedFragment.ArticleListFragmentFactory.newInstance(
                source, source?.endpoints?.get(position)
            )
        }

        override fun getCount(): Int {
            // Zero pages when the source or its endpoint list is null.
            return source?.endpoints?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return source?.endpoints?.get(position)?.title
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar up arrow closes the screen the same way the back button does.
        if (id == android.R.id.home) {
            closeWithAnimation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the source so a recreated activity can rebuild the same pages without the intent.
        outState.putParcelable("state_source", source)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private val TAG = HubFeedActivity::class.java.simpleName
    }
}
