/*
 * Shows the details of a single article. newInstance packs the article into the fragment's
 * arguments, and onCreate reads it back. onViewCreated looks up the views, and onActivityCreated,
 * which runs after it in the lifecycle, fills them in. Image views are hidden when there is
 * nothing to load. The read-more button logs the view to both trackers and then lets the host
 * activity open the article.
 */
package com.pritatra.newslibrary.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.analytics.ImageOptions
import com.pritatra.newslibrary.analytics.NetworkUtils
import com.pritatra.newslibrary.model.Article
import com.pritatra.newslibrary.data.repository.SourceRepository
import com.pritatra.newslibrary.utils.AppUtils
import com.pritatra.newslibrary.ui.activity.ArticleViewerActivity

/**
 * A fragment representing a single Article detail screen.
 */
class ArticleFragment : androidx.fragment.app.Fragment() {

    /**
     * The component's inject call in onCreate sets these three fields. Because they are lateinit,
     * reading any of them before that call throws.
     */
    lateinit var firebaseManager: FirebaseEventLogger
    lateinit var analyticsManager: AnalyticsTracker
    lateinit var sourceRepository: SourceRepository

    /**
     * This stays null until onCreate reads it from the arguments, and stays null if none was
     * passed. Every later use goes through a safe call, so a missing article just leaves the views
     * empty.
     */
    private var article: Article? = null

    /**
     * Each view is bound in onViewCreated. Each one is nullable, and every later use goes through
     * a safe call.
     */
    private var sourceImage: ImageView? = null
    private var sourceText: TextView? = null
    private var articleImage: ImageView? = null
    private var titleView: TextView? = null
    private var dateView: TextView? = null
    private var descriptionView: TextView? = null
    private var readMoreButton: Button? = null

    companion object Factory {

        /**
         * Creates a new [ArticleFragment] object.
         *
         * @param article Article to be shown on the fragment
         * @return A new [ArticleFragment] object
         */
        fun newInstance(article: Article?): ArticleFragment {
            val args = Bundle()

            // This key must match the one onCreate reads. A null article is stored under it as is.
            args.putParcelable("INTENT_ARTICLE", article)

            val fragment = ArticleFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_viewer_article, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get app component and inject class fields
        val application = activity?.application as CoreApplication
        application.appComponent?.inject(this)

        // Enable action bar to modify menu icons
        setHasOptionsMenu(true)

        // This reads the article under the same key that newInstance wrote.
        article = arguments?.getParcelable("INTENT_ARTICLE")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sourceImage = view.findViewById(R.id.article_source_image)
        sourceText = view.findViewById(R.id.article_source)
        articleImage = view.findViewById(R.id.article_image)
        titleView = view.findViewById(R.id.article_title)
        dateView = view.findViewById(R.id.article_date)
        descriptionView = view.findViewById(R.id.article_description)
        readMoreButton = view.findViewById(R.id.article_button_read_more)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set article image
        val articleImageUrl = article?.image
        // The image is hidden in two cases: when there is no URL, and when
        // NetworkUtils.isBlockImage returns true for this context.
        if (articleImageUrl.isNullOrEmpty() || NetworkUtils.isBlockImage(requireContext())) {
            articleImage?.visibility = View.GONE
        } else {
            articleImage?.let {
                com.bumptech.glide.Glide.with(requireContext())
                    .load(articleImageUrl)
                    .apply(com.bumptech.glide.request.RequestOptions().fitCenter())
                    .into(it)
            }
        }

        // Set article source name
        val articleSourceName = article?.source
        // The name passed in may be null, and the returned source may also be null. In either case
        // the logo is hidden below.
        val source = sourceRepository.getSourceByName(articleSourceName)
        sourceText?.text = articleSourceName

        // Set source logo if exists
        val sourceLogoName = source?.imageAsset
        val packageName = context?.packageName
        if (sourceLogoName.isNullOrEmpty() || packageName == null) {
            sourceImage?.visibility = View.GONE
        } else {
            val resources = resources
            // This turns the logo name into a drawable id in the app's package. For example, the
            // name logo_x looks up drawable/logo_x.
            val drawableId = resources.getIdentifier("drawable/${sourceLogoName}", null, context?.packageName)
            sourceImage?.let {
                com.bumptech.glide.Glide.with(requireContext())
                    .load(drawableId)
                    .apply(ImageOptions.getSmallSource())
                    .into(it)
            }
        }

        // Set article title
        article?.title?.let {
            titleView?.text = AppUtils.fromHtml(it)
        }

        // Set article date
        dateView?.text = article?.date

        // Set article description
        val description = article?.description
        // The plain description is used first, with descriptionEncoded as the fallback. If both
        // are empty, the view keeps whatever text the layout gave it.
        if (!description.isNullOrEmpty()) {
            descriptionView?.text = AppUtils.fromHtml(description)
        } else {
            val content = article?.descriptionEncoded
            if (!content.isNullOrEmpty()) {
                descriptionView?.text = AppUtils.fromHtml(content)
            }
        }

        // Open button
        readMoreButton?.setOnClickListener {
            // The label joins source and hash with a dash. For example, source Daily and hash a1b2
            // give Daily-a1b2. A null part prints as the word null.
            val articleName = String.format("%s-%s", article?.source, article?.hash)

            // Log article event
            firebaseManager.logArticleView(articleName)

            // Log article event
            analyticsManager.trackEventWithLabel(
                "action_view",
                "article_selected",
                articleName
            )

            // Open article on web view
            if (!article?.link.isNullOrEmpty() && activity != null) {
                (activity as ArticleViewerActivity).showInterstitialOrOpen()
            } else {
                // This runs when the article has no link or the fragment has no activity.
                // Otherwise the host, cast to ArticleViewerActivity, decides whether to show an
                // interstitial before opening the article.
                Toast.makeText(
                    context,
                    R.string.message_error_loading_web_view, Toast.LENGTH_SHORT
                ).show()
            }
        }

    }
}
