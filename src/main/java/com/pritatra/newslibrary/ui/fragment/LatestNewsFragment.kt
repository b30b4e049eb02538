/*
 * Shows the latest articles from the top sources in a swipe-to-refresh list. onCreate injects the
 * services and fetches the top sources on an io thread. On success it stores them and calls
 * loadArticles, whose stream refills latestArticles and notifies the adapter. showLoading and
 * hideLoading switch between the progress bar, the list and the error layout, depending on whether
 * latestArticles is empty. Returning from the article viewer with a position range reloads
 * articles from the database and notifies only that range, and onDestroy disposes all three
 * subscriptions.
 */
package com.pritatra.newslibrary.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.model.Article
import com.pritatra.newslibrary.model.TopSource
import com.pritatra.newslibrary.data.repository.TopSourcesProvider
import com.pritatra.newslibrary.service.ArticleLoader
import com.pritatra.newslibrary.ui.adapter.NativeAdArticleAdapter
import com.pritatra.newslibrary.ui.listener.ItemListener
import com.pritatra.newslibrary.analytics.ArticleIntents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.ArrayList
import javax.inject.Inject

/**
 * A simple [Fragment] subclass.
 *
 */
class LatestNewsFragment : MenuFragment(), ItemListener, SwipeRefreshLayout.OnRefreshListener {

  // Services
  @Inject
  lateinit var topSourceRepository: TopSourcesProvider
  @Inject
  lateinit var articleService: ArticleLoader

  // Subscriptions
  private var topSourceSubscription: Disposable? = null
  private var articlesSubscription: Disposable? = null
  private var refreshSubscription: Disposable? = null

  // UI Components
  private var recyclerView: RecyclerView? = null
  private var adapter: NativeAdArticleAdapter? = null
  private var refreshLayout: SwipeRefreshLayout? = null
  private var errorLayout: LinearLayout? = null
  private var progressBar: ProgressBar? = null

  // Data
  private var topSources = ArrayList<TopSource>()
  /**
   * Cleared and refilled in place, never reassigned, because this same instance is handed to the
   * adapter's constructor. Its emptiness decides which of the loading, list and error views is
   * shown.
   */
  private var latestArticles = ArrayList<Article>()

  public override fun onDestroy() {
    super.onDestroy()
    // The comparison with false is true only when the handle is non-null and not yet disposed, so
    // a subscription that never started is skipped.
    if (topSourceSubscription?.isDisposed == false) {
      topSourceSubscription?.dispose()
    }
    if (articlesSubscription?.isDisposed == false) {
      articlesSubscription?.dispose()
    }
    if (refreshSubscription?.isDisposed == false) {
      refreshSubscription?.dispose()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_news, container, false)
  }

  /**
   * Reached both from the swipe gesture and from a tap on the error layout.
   */
  override fun onRefresh() {
    showLoading()
    loadArticles()
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        ARTICLE_REQUEST_CODE -> {
          var fromPosition: Int? = null
          var toPosition: Int? = null
          if (data != null) {
            // A missing extra yields -1.
            fromPosition = data.getIntExtra("INTENT_ARTICLE_START_POSITION", -1)
          }
          if (data != null) {
            toPosition = data.getIntExtra("INTENT_ARTICLE_END_POSITION", -1)
          }

          // If data is null, both positions stay null, this test is false, and refreshArticleRange
          // receives nulls, which it ignores through its own null check.
          if (fromPosition == -1 || toPosition == -1) {
            // No valid range, do nothing.
          } else {
            refreshArticleRange(fromPosition, toPosition)
          }
        }
        else                 -> Log.w(TAG, "Cannot handle the following requestCode $requestCode")
      }
    }
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Inject component and dependencies
    val commonComponent = (activity?.application as CoreApplication).appComponent
    commonComponent?.inject(this)

    // The Single emits once. Its result replaces topSources and then starts the article load, with
    // callbacks delivered on the main thread.
    topSourceSubscription = topSourceRepository.observeTopSources()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : DisposableSingleObserver<List<TopSource>>() {
          override fun onSuccess(topSources: List<TopSource>) {
            this@LatestNewsFragment.topSources.clear()
            this@LatestNewsFragment.topSources.addAll(topSources)
            loadArticles()
          }

          override fun onError(t: Throwable) {
            // With no articles yet, hideLoading ends up showing the error layout.
            hideLoading()
          }

        })
  }

  override fun onCreateOptionsMenu(
    menu: Menu,
    inflater: MenuInflater?
  ) {
    inflater?.inflate(R.menu.latest_news_fragment_menu, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // The framework calls onViewCreated before onActivityCreated, so these views exist by the time
    // the RecyclerView is set up there.
    recyclerView = view.findViewById<RecyclerView>(R.id.swiper_list)
    refreshLayout = view.findViewById(R.id.swiper_refresh_container)
    refreshLayout?.setColorSchemeResources(android.R.color.holo_blue_dark)
    refreshLayout?.setOnRefreshListener(this)
    errorLayout = view.findViewById(R.id.error_layout_news)
    errorLayout?.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        onRefresh()
      }
    })
    progressBar = view.findViewById(R.id.progress_bar_news)
  }

  override fun onItemSelected(articlePosition: Int) {
    // articlePosition indexes latestArticles directly, so it must lie within the current list.
    val article = latestArticles[articlePosition]
    // For source "S" and title "T", the label is "S-T".
    val title = String.format("%s-%s", article.source, article.title)

    firebaseManager.logViewerView(title)
    analyticsManager.trackEventWithLabel("action_view", "article_viewer_selected", title)

    // Started for a result with ARTICLE_REQUEST_CODE so that onActivityResult can recognise the
    // return and refresh the range.
    val intent = ArticleIntents.articleListViewerIntent(requireContext(), latestArticles, articlePosition)
    startActivityForResult(
        intent,
        ARTICLE_REQUEST_CODE
    )

    // Called right after the launch so the transition applies to the viewer opening.
    activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Initialize RecyclerView
    val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_generic_line_divider)
    val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
    if (drawable != null) {
      dividerItemDecoration.setDrawable(drawable)
    }


    adapter = NativeAdArticleAdapter(
        activity?.application,
        this,
        latestArticles,
        "NATIVE_LATEST_NEWS")

    recyclerView?.adapter = adapter
    recyclerView?.setHasFixedSize(true)
    recyclerView?.addItemDecoration(dividerItemDecoration)

    // At this point latestArticles is usually empty, so the progress bar is shown and the list
    // hidden until hideLoading runs.
    showLoading()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    adapter?.loadNativeAd()
  }

  private fun refreshArticleRange(fromPosition: Int?, toPosition: Int?) {
    // With no top sources or a null position, nothing is reloaded.
    if (topSources.isNotEmpty() && fromPosition != null && toPosition != null) {
      articlesSubscription = articleService.loadTopSourcesFromDatabase(topSources)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(object : DisposableSingleObserver<List<Article>>() {
            override fun onSuccess(articles: List<Article>) {
              latestArticles.clear()
              latestArticles.addAll(articles)
              // Only the returned range is reported to the adapter, rather than the whole data
              // set.
              adapter?.notifyAdPositionsChanged(fromPosition, toPosition)
            }

            override fun onError(t: Throwable) {
            }

          })
    }
  }

  private fun showLoading() {
    errorLayout?.visibility = View.GONE
    // With articles already shown, the list stays visible and the swipe spinner alone signals
    // progress.
    if (latestArticles.isEmpty()) {
      progressBar?.visibility = View.VISIBLE
      refreshLayout?.visibility = View.GONE
    }
  }

  private fun hideLoading() {
    // Stops the swipe spinner whichever path ended the load.
    refreshLayout?.isRefreshing = false
    progressBar?.visibility = View.GONE
    if (latestArticles.isEmpty()) {
      errorLayout?.visibility = View.VISIBLE
    } else {
      refreshLayout?.visibility = View.VISIBLE
    }
  }

  private fun loadArticles() {
    // With no top sources, nothing is loaded and loading ends at once, showing the error layout.
    if (topSources.isNotEmpty()) {
      // A Flowable subscriber can receive several lists, and each one replaces the contents.
      // Loading ends only on completion or error, so the progress view remains until the stream
      // finishes.
      refreshSubscription = articleService.getTopArticles(topSources)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(object : DisposableSubscriber<List<Article>>() {
            override fun onNext(articles: List<Article>) {
              latestArticles.clear()
              latestArticles.addAll(articles)
              adapter?.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
              hideLoading()
            }

            override fun onComplete() {
              hideLoading()
            }
          })
    } else {
      hideLoading()
    }
  }

  companion object {

    /**
     * Log tag used for unhandled request codes.
     */
    private val TAG = LatestNewsFragment::class.java.simpleName

    // Request code used when opening the article viewer
    private const val ARTICLE_REQUEST_CODE = 1000

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LatestNewsFragment.
     */

    fun newInstance(): LatestNewsFragment {
      return LatestNewsFragment()
    }
  }
}
