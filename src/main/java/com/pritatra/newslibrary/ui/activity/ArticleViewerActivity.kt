/*
 * Shows a swipeable pager of articles from an id list passed in the intent, and keeps the toolbar
 * and currentArticle in step with the selected page. It tracks the lowest and highest page
 * positions visited in startPosition and endPosition, and it hands them back to the caller through
 * setResult when the user leaves by back or home. Menu actions log analytics and then share,
 * toggle the favorite, rate the app or share the app. A favorite toggle calls
 * invalidateOptionsMenu, which makes onPrepareOptionsMenu redraw the bookmark icon. The
 * interstitial set up in onCreate opens the current article in the browser when it is closed.
 */
package com.pritatra.newslibrary.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.model.Article
import com.pritatra.newslibrary.data.repository.ArticleRepository
import com.pritatra.newslibrary.data.repository.FavoritesStore
import com.pritatra.newslibrary.analytics.AdManager
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.ui.fragment.ArticleFragment
import com.pritatra.newslibrary.utils.AppUtils
import com.google.android.gms.ads.InterstitialAd
import java.util.Locale
import javax.inject.Inject

class ArticleViewerActivity : SecureActivity() {

    @Inject lateinit var adManager: AdManager
    @Inject lateinit var firebaseManager: FirebaseEventLogger
    @Inject lateinit var analyticsManager: AnalyticsTracker
    @Inject lateinit var articleRepository: ArticleRepository
    @Inject lateinit var favoriteRepository: FavoritesStore

    /**
     * Source for the toolbar, share, favorite and browser actions; it is set to null whenever
     * findByHash finds nothing for the selected id.
     */
    private var currentArticle: Article? = null
    private var currentPosition: Int = 0
    /**
     * Ids indexed by pager position; the adapter and onPageSelected both read them by position.
     */
    private var articleIds: List<Int>? = null
    /**
     * Start and end first come from the intent, are then widened in onPageSelected, and are
     * written back into the result by finishWithResult.
     */
    private var startPosition: Int = 0
    private var endPosition: Int = 0

    // Interstitial ads
    private var interstitialAd: InterstitialAd? = null

    /**
     * Sets currentPosition even when the lookup fails. A found article is marked read and saved,
     * and the toolbar shows its title with a one-based subtitle, so position 2 of 5 ids reads
     * "3/5".
     */
    private fun loadArticle(id: Int, position: Int) {
        currentArticle = articleRepository.findByHash(id)
        currentPosition = position

        currentArticle?.let { article ->
            // Flags article as read
            article.markRead()
            articleRepository.saveArticle(article)

            // Set title
            supportActionBar?.title = article.title

            // Set subtitle to the article position
            supportActionBar?.subtitle =
                    String.format(Locale.getDefault(), "%d/%d", currentPosition + 1, articleIds?.size)
        }
    }

    /**
     * When the ad is loaded, the browser is not opened here but later by the AdClosedListener
     * registered in onCreate; otherwise an impression is recorded under the same key and the
     * browser opens at once.
     */
    fun showInterstitialOrOpen() {
        // Shows the interstitial ad if it is loaded
        if (interstitialAd?.isLoaded == true) {
            interstitialAd?.show()
        } else {
            // Otherwise, opens the article in the browser
            adManager.recordAdImpression("INTERSTITIAL_ARTICLE")
            openArticleInBrowser()
        }
    }

    private fun openArticleInBrowser() {
        // Uses the link of whichever article is current at call time, which may be null.
        val intent = ArticleIntents.articleViewIntent(this, currentArticle?.link)
        startActivity(intent)
    }

    /**
     * Adds the range to this activity's own launching intent and returns that intent, so the
     * caller gets back its original extras, such as INTENT_ARTICLES, with the two positions
     * overwritten.
     */
    private fun finishWithResult() {
        // Setup result
        val extras = Bundle().apply {
            putInt("INTENT_ARTICLE_START_POSITION", startPosition)
            putInt("INTENT_ARTICLE_END_POSITION", endPosition)
        }
        intent.putExtras(extras)

        // Finish activity and return result
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.fade_in, android.R.anim.slide_out_right)
    }

    /**
     * Routes back presses through finishWithResult so the visited range reaches the caller.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the article viewer layout
        setContentView(R.layout.activity_viewer_article)

        // Injects ArticleViewerActivity with dagger
        (application as CoreApplication).appComponent?.inject(this)

        // Gets the list of articles and selected position
        intent.extras?.let {
            // A missing key leaves this null; a null or empty list makes the check below finish
            // the activity.
            articleIds = it.getIntegerArrayList("INTENT_ARTICLES")
            startPosition = it.getInt("INTENT_ARTICLE_START_POSITION", 0)
            endPosition = it.getInt("INTENT_ARTICLE_END_POSITION", 0)
        }

        // Sets up the toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Loads the starting article in the toolbar
        if (articleIds?.isNotEmpty() == true) {
            // startPosition must be a valid index into articleIds, or get throws.
            articleIds?.get(startPosition)?.let { loadArticle(it, startPosition) }
        } else {
            // finish() only requests closing, so the rest of onCreate still runs, and the adapter
            // reports a count of 0 for a null list.
            finishWithResult()
        }

        // Instantiates articles fragments
        val fragmentManager = supportFragmentManager
        val articleAdapter = ArticleAdapter(fragmentManager)

        // Initializes the view pager
        val viewPager = findViewById<ViewPager>(R.id.article_view_pager)
        viewPager?.let {
            it.adapter = articleAdapter
            // Set after the adapter so the pager opens on the same article that loadArticle just
            // put in the toolbar.
            it.currentItem = startPosition // jump to given article
            // Loads the selected article on the toolbar when the page changes
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Analytics record the title of the article being left, because currentArticle is
                // only replaced afterwards by loadArticle.
                override fun onPageSelected(position: Int) {
                    // Analytics
                    currentArticle?.title?.let { title ->
                        firebaseManager.logSwipeArticle(title)
                        analyticsManager.trackEventWithLabel(
                            "action_view",
                            "swipe_article_viewer",
                            title)
                    }

                    // Loads current article in the toolbar
                    articleIds?.let { loadArticle(it[position], position) }

                    // Sets start and end position to the furthest left and right positions reached,
                    // since this range is returned as the result
                    if (position > endPosition) {
                        // For example, starting at 3 with an end of 3, visiting 4 and then 2
                        // leaves start at 2 and end at 4.
                        endPosition = position
                    } else if (position < startPosition) {
                        startPosition = position
                    }
                }
            })
        }

        // Sets up the interstitial ad
        interstitialAd = adManager.showInterstitialAd(
            "INTERSTITIAL_ARTICLE",
            object : AdManager.AdClosedListener {
                // Runs when the ad shown by showInterstitialOrOpen closes, then opens the current
                // article.
                override fun onAdClosed() {
                    openArticleInBrowser()
                }
            }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.article_viewer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Override home (back button) behavior
            item.itemId == android.R.id.home -> {
                // Finished activity and returns result
                finishWithResult()
                return true
            }
            item.itemId == R.id.share -> {
                currentArticle?.title?.let { label ->
                    firebaseManager.logShare("toolbar", label)
                    analyticsManager.trackEventWithLabel(
                        "action_social",
                        "share_article_selected",
                        label)
                }
                // Runs even when currentArticle is null; only the analytics above are skipped in
                // that case.
                startActivity(ArticleIntents.shareArticleIntent(currentArticle))
            }
            item.itemId == R.id.saved_for_later -> {
                currentArticle?.title?.let { label ->
                    firebaseManager.logContentSelect("toolbar", "saved_for_later")
                    analyticsManager.trackEventWithLabel(
                        "action_social",
                        "favorite_article_selected",
                        label)
                }
                if (favoriteRepository.isFavorite(currentArticle)) {
                    favoriteRepository.removeFavorite(currentArticle)
                } else {
                    favoriteRepository.addFavorite(currentArticle)
                }
                // Triggers onPrepareOptionsMenu so the bookmark icon matches the new favorite
                // state.
                invalidateOptionsMenu()
            }
            item.itemId == R.id.home_rate_app -> {
                firebaseManager.logContentSelect("toolbar", "rate")
                analyticsManager.trackEvent(
                    "action_social",
                    "rate_application_selected")
                startActivity(ArticleIntents.viewUrlIntent(AppUtils.getPlayStoreUrl(this)))
            }
            item.itemId == R.id.home_share_app -> {
                firebaseManager.logAppShare("toolbar")
                analyticsManager.trackEvent(
                    "action_social",
                    "share_application_selected")
                startActivity(ArticleIntents.shareTextIntent(
                        String.format("%s %s", getString(R.string.message_share_app), AppUtils.getPlayStoreUrl(this)))
                )
            }
        }

        // Every branch except home falls through to here, so the result comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val favoritesMenuItem = menu.findItem(R.id.saved_for_later)
        // Full icon for a favorite, outline icon otherwise; it is re-evaluated on each
        // invalidateOptionsMenu.
        val favoritesMenuIcon = if (favoriteRepository.isFavorite(currentArticle)) {
            R.drawable.ic_generic_bookmark_full
        } else {
            R.drawable.ic_generic_bookmark
        }
        favoritesMenuItem.icon = ContextCompat.getDrawable(this, favoritesMenuIcon)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Builds one ArticleFragment per id, reading the outer activity's articleIds and
     * articleRepository.
     */
    private inner class ArticleAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Drops the saved fragment states from the adapter state.
         */
        override fun saveState(): Parcelable? {
            // super.saveState may return null, and that null is returned as is; otherwise only the
            // "states" entry is cleared and the other keys remain.
            val bundle = super.saveState() as Bundle?
            bundle?.putParcelableArray("states", null)
            return bundle
        }

        override fun getCount(): Int {
            // With no ids the pager has no pages.
            return articleIds?.size ?: 0
        }

        override fun getItem(position: Int): Fragment {
            val id = articleIds?.get(position)
            // Each page does its own lookup, separate from the one loadArticle does for the
            // toolbar, and passes a null article on when the id is not found.
            val article = id?.let { articleRepository.findByHash(it) }
            return ArticleFragment.newInstance(article)
        }
    }
}
