/*
 * Acts as a pass-through screen that reads a URL extra from its launching intent, starts one of
 * two intents built by ArticleIntents depending on the open_web_view string resource, and then
 * finishes itself so it never stays on the back stack.
 */
package com.pritatra.newslibrary.ui.activity

import android.os.Bundle
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import javax.inject.Inject

class ArticleViewActivity : SecureActivity() {

    @Inject
    lateinit var analyticsManager: AnalyticsTracker

    companion object {
        private const val INTENT_URL = "INTENT_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injects ArticleViewActivity with dagger
        (application as CoreApplication).appComponent?.inject(this)

        // Intent
        val extras = intent?.extras
        // Null when there are no extras or no INTENT_URL entry, and the null is passed on to the
        // intent builder unchanged.
        val url = extras?.getString(INTENT_URL)

        // Open WebView instead of ArticleViewActivity
        val intent = if(getString(R.string.open_web_view) == "true") {
            // Chosen only when the resource text is exactly "true"; any other value, such as
            // "True" or "false", falls through to webViewIntent.
            ArticleIntents.viewUrlIntent(url)
        } else {
            ArticleIntents.webViewIntent(this, url)
        }

        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        finish() // close this activity and return to preview activity (if there is any)
    }
}
