/*
 * Shows one feed of one newspaper. The source and endpoint arrive as parcelable arguments set by
 * newInstance. Once the view exists, the fragment subscribes to ArticleLoader.getArticles for that
 * feed, with the work on the io scheduler and the results delivered on the main thread. Each
 * emitted list replaces the shown articles. The host HubFeedActivity's progress bar is shown
 * during the load and hidden on completion or error. A tapped row opens the viewer on the whole
 * list, and when the viewer returns the range it showed, the adapter refreshes its ad rows over
 * that range.
 */
package com.pritatra.newslibrary.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.model.Article
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.model.SourceEndpoint
import com.pritatra.newslibrary.service.ArticleLoader
import com.pritatra.newslibrary.ui.activity.HubFeedActivity
import com.pritatra.newslibrary.ui.adapter.NativeAdArticleAdapter
import com.pritatra.newslibrary.ui.listener.ItemListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

/**
 * One page of a newspaper: the articles of one of its feeds, stored ones first, then fetched ones.
 */
class HubFeedFragment : Fragment(), ItemListener {

    lateinit var firebaseManager: FirebaseEventLogger
    lateinit var analyticsManager: AnalyticsTracker
    lateinit var articleService: ArticleLoader

    private var source: Source? = null
    private var endpoint: SourceEndpoint? = null
    private val articles = ArrayList<Article>()
    private var adapter: NativeAdArticleAdapter? = null
    private var subscription: Disposable? = null

    companion object ArticleListFragmentFactory {
        private const val ARTICLE_REQUEST_CODE = 1000

        /**
         * Either argument may be null, in which case loadArticles returns without loading
         * anything.
         */
        fun newInstance(source: Source?, endpoint: SourceEndpoint?): Fragment {
            val args = Bundle()
            args.putParcelable("INTENT_SOURCE", source)
            args.putParcelable("INTENT_SOURCE_ENDPOINT", endpoint)
            return HubFeedFragment().also { it.arguments = args }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as CoreApplication).appComponent?.inject(this)
        // These keys must match the ones newInstance writes, or both fields stay null and nothing
        // loads.
        source = arguments?.getParcelable("INTENT_SOURCE")
        endpoint = arguments?.getParcelable("INTENT_SOURCE_ENDPOINT")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets the same articles list that onNext refills in place, so a notify is
        // enough to show new rows.
        adapter = NativeAdArticleAdapter(activity?.application, this, articles, "NATIVE_NEWS")
        view.findViewById<RecyclerView>(R.id.swiper_list).adapter = adapter
        loadArticles()
    }

    private fun loadArticles() {
        // Any missing source title, feed title or feed URL ends the load here. The list then stays
        // empty and the progress bar is never shown.
        val title = source?.title ?: return
        val endpointTitle = endpoint?.title ?: return
        val url = endpoint?.endpoint ?: return
        // This is null when the host is not a HubFeedActivity, and then no progress is shown at
        // all.
        val progressBar = (activity as? HubFeedActivity)?.progressBar
        progressBar?.visibility = View.VISIBLE

        // The subscription is kept so that onDestroy can dispose it.
        subscription = articleService.getArticles(title, endpointTitle, url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSubscriber<List<Article>>() {
                // Each emission replaces the list instead of appending to it. A later list, such
                // as fetched articles after stored ones, therefore supersedes the earlier one.
                override fun onNext(loaded: List<Article>) {
                    articles.clear()
                    articles.addAll(loaded)
                    adapter?.notifyDataSetChanged()
                }

                // An error only hides the progress bar; rows from an earlier emission stay on
                // screen.
                override fun onError(e: Throwable) {
                    progressBar?.visibility = View.GONE
                }

                override fun onComplete() {
                    progressBar?.visibility = View.GONE
                }
            })
    }

    override fun onItemSelected(itemClickedPosition: Int) {
        val article = articles[itemClickedPosition]
        val title = String.format("%s-%s", article.source, article.title)
        firebaseManager.logViewerView(title)
        analyticsManager.trackEventWithLabel("action_view", "article_viewer_selected", title)

        // The viewer gets the whole list and the tapped position, so paging in the viewer follows
        // this fragment's order.
        startActivityForResult(
            ArticleIntents.articleListViewerIntent(requireContext(), articles, itemClickedPosition),
            ARTICLE_REQUEST_CODE
        )
        // This runs right after the viewer is started, so the slide-in animation applies to that
        // transition.
        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data is used, so a cancel leaves the ad rows as they are.
        if (requestCode == ARTICLE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Refreshes the ad rows of the range read, as the latest news tab does
            adapter?.notifyAdPositionsChanged(
                data.getIntExtra("INTENT_ARTICLE_START_POSITION", 0),
                data.getIntExtra("INTENT_ARTICLE_END_POSITION", 0)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops any further callbacks from a load still in progress.
        subscription?.dispose()
    }
}
