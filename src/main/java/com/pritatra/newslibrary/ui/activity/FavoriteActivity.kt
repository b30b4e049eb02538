/*
 * Shows the stored favourite articles in an ArticleAdapter list and opens the article viewer on
 * the one tapped. loadFavorites copies the injected store's favourites into the activity's own
 * list, refreshes the adapter and toggles the empty-state text. It runs once on creation and again
 * whenever the viewer returns. A tap logs the view to both analytics trackers before starting the
 * viewer for a result.
 */
package com.pritatra.newslibrary.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.data.repository.FavoritesStore
import com.pritatra.newslibrary.model.Article
import com.pritatra.newslibrary.ui.adapter.ArticleAdapter
import com.pritatra.newslibrary.ui.listener.ItemListener

/**
 * Lists the favourite articles, newest first, and opens the article viewer on them.
 */
class FavoriteActivity : SecureActivity(), ItemListener {

    lateinit var analyticsManager: AnalyticsTracker
    lateinit var firebaseManager: FirebaseEventLogger
    lateinit var favoriteRepository: FavoritesStore

    private val favorites = ArrayList<Article>()
    private var adapter: ArticleAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as CoreApplication).appComponent?.inject(this)
        setContentView(R.layout.activity_favorite)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = getString(R.string.action_favorites)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The list passed here is the same one that loadFavorites clears and refills before it
        // notifies the adapter. Highlighting is switched off for this screen.
        adapter = ArticleAdapter(application, this, favorites).also { it.highlightEnabled = false }
        findViewById<RecyclerView>(R.id.favorite_list).adapter = adapter
        loadFavorites()
    }

    private fun loadFavorites() {
        // Clearing first stops a reload from adding the same favourites a second time.
        favorites.clear()
        favorites.addAll(favoriteRepository.favorites)
        adapter?.notifyDataSetChanged()
        // The empty text is shown only when the store returned no favourites, and is hidden
        // otherwise.
        findViewById<TextView>(R.id.favorite_empty).visibility =
            if (favorites.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemSelected(itemClickedPosition: Int) {
        // The position indexes favorites, the same list the adapter shows.
        val article = favorites[itemClickedPosition]
        firebaseManager.logViewerView(String.format("%s-%s", article.source, article.title))
        analyticsManager.trackEventWithLabel("action_view", "favorite_article_selected", article.title)
        // The viewer gets the whole list plus the start position, so it can page through every
        // favourite. The request code lets onActivityResult recognise its return.
        startActivityForResult(
            ArticleIntents.articleListViewerIntent(this, favorites, itemClickedPosition),
            ARTICLE_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The viewer may have removed favourites
        if (requestCode == ARTICLE_REQUEST_CODE) loadFavorites()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Only the request code is checked in onActivityResult, so any result, including a cancel,
         * triggers a reload.
         */
        private const val ARTICLE_REQUEST_CODE = 1000
    }
}
