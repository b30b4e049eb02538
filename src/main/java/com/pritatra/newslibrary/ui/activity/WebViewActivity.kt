/*
 * Shows the web page whose URL arrives in the "INTENT_URL" extra inside a CustomWebView. The web
 * view's layout is used as the content view, and the R.id.toolbar lookup runs against that layout.
 * A missing or empty URL finishes the activity before any view is built. Toolbar menu items share
 * the current page URL or open it in a browser, logging analytics events along the way. Lifecycle
 * callbacks forward pause and resume to the web view, and onDestroy tears it down.
 */
package com.pritatra.newslibrary.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.ui.common.CustomWebView

class WebViewActivity : SecureActivity() {

    companion object

    /**
     * Null when no URL was given and again after onDestroy, so every use goes through a null-safe
     * call.
     */
    private var webView: CustomWebView? = null

    /**
     * lateinit; both are read only in the share and open-in-browser menu handlers.
     */
    lateinit var firebaseManager: FirebaseEventLogger
    lateinit var analyticsManager: AnalyticsTracker

    /**
     * Close activity with an animation.
     */
    private fun closeWithAnimation() {
        finish()
        overridePendingTransition(R.anim.fade_in, android.R.anim.slide_out_right)
    }

    override fun onBackPressed() {
        // Does not call super or step back through the web page history; back always closes the
        // screen.
        closeWithAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as CoreApplication).appComponent?.inject(this)

        // Retrieve the article's url if there is one
        val url = intent?.extras?.getString("INTENT_URL")

        // Check if there is a url, if not close the activity
        if (url.isNullOrEmpty()) {
            // Both a null and an empty URL end up here; returning skips all view setup.
            closeWithAnimation()
            return
        }

        // Initialize webView and attach to activity
        webView = CustomWebView(this).also { webView ->
            webView.loadUrl(url)
            // The content view is the layout returned by CustomWebView, so the toolbar lookup
            // below searches that layout.
            setContentView(webView.getLayout())
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.article_web_view_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        if (id == android.R.id.home) {
            closeWithAnimation()
        } else if (id == R.id.share) {
            // Sharing is logged to both trackers, while opening in a browser is logged only by
            // firebaseManager.
            firebaseManager.logContentSelect("toolbar", "web_view_share")
            analyticsManager.trackEvent("action_social", "share_article_selected")

            // Uses the web view's current URL, which may differ from the intent URL after the user
            // follows links.
            val shareLinkIntent = ArticleIntents.shareTextIntent(webView?.url)

            startActivity(shareLinkIntent)
        } else if (id == R.id.open_browser) {
            firebaseManager.logContentSelect("toolbar", "open_in_browser")

            val openInBrowser = ArticleIntents.viewUrlIntent(webView?.url)

            startActivity(openInBrowser)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the web view along with the activity.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the web view along with the activity.
        webView?.onResume()
    }
}
