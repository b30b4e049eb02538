package com.pritatra.newslibrary.ui.adapter

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.analytics.AdManager
import com.pritatra.newslibrary.analytics.NetworkUtils
import com.pritatra.newslibrary.model.Article
import com.pritatra.newslibrary.data.repository.SourceRepository
import com.pritatra.newslibrary.ui.listener.ItemListener
import com.pritatra.newslibrary.ui.nativead.ArticleViewHolder

/**
 * Article Adapter
 *
 * Populate articles list
 */
open class ArticleAdapter(application: Application?,
                          private val onArticleListener: ItemListener,
                          val articles: List<Article>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = ArticleAdapter::class.java.simpleName
    }

    /**
     * Set by the injection in init; binding reads sourceRepository, so it must be injected before
     * the first bind.
     */
    lateinit var adManager: AdManager

    lateinit var sourceRepository: SourceRepository

    private val isLargeTextSize: Boolean

    private val isBlockImage: Boolean

    var highlightEnabled: Boolean = true

    /**
     * The application must be a CoreApplication or this cast throws. Both settings are
     * read once here, so a later change is not reflected until a new adapter is built.
     */
    init {
        // Inject dependencies
        (application as CoreApplication).appComponent?.inject(this)

        // Large text setting, handed to bind as highlighted
        isLargeTextSize = NetworkUtils.INSTANCE.isLargeTextSize(application)

        // Hide images setting, handed to bind as hidingImages
        isBlockImage = NetworkUtils.isBlockImage(application)
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    override fun getItemViewType(position: Int): Int {
        val article = articles[position]

        // Type 3 means the highlight layout and is used only when the article has an image and
        // highlighting is enabled; every other row is type 2.
        return if (article.image.isEmpty() || !highlightEnabled) 2 else 3
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val article = articles[position]
        // The source is looked up on every bind, so binding cost follows the repository lookup.
        val source = sourceRepository.getSourceByName(article.source)
        (viewHolder as ArticleViewHolder).bind(article, position, source, isBlockImage, isLargeTextSize)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: ArticleViewHolder

        // Any view type other than 3 falls back to the plain row layout, so both branches yield an
        // ArticleViewHolder as onBindViewHolder expects.
        if (viewType == 3) {
            // Create a new ArticleViewHolder with the highlight layout
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_article_selected_adapter, parent, false)
            viewHolder = ArticleViewHolder(itemView, onArticleListener)
        } else {
            // Create a new ArticleViewHolder.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_article_adapter, parent, false)
            viewHolder = ArticleViewHolder(itemView, onArticleListener)
        }

        return viewHolder
    }
}
