/*
 * Handles the toolbar actions rate, share and settings for any fragment that extends this open
 * class. onCreate turns on the options menu and injects the two trackers. onOptionsItemSelected
 * then uses them to log each choice before starting the matching intent built by ArticleIntents.
 */
package com.pritatra.newslibrary.ui.fragment

import android.os.Bundle
import android.view.MenuItem
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.utils.AppUtils

/**
 * A fragment to be used as menu.
 */
open class MenuFragment : androidx.fragment.app.Fragment() {

    /**
     * Both fields are filled by the inject call in onCreate. A menu selection before that would
     * throw, because they are lateinit.
     */
    lateinit var firebaseManager: FirebaseEventLogger
    lateinit var analyticsManager: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enable action bar to modify menu icons
        setHasOptionsMenu(true)

        // Get app component and inject class fields
        val application = activity?.application as CoreApplication
        application.appComponent?.inject(this)
    }

    /**
     * This compares the item id with three actions. Any other id, or a null item, leads to no
     * action here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            item?.itemId == R.id.home_rate_app -> {
                // Log content select event
                firebaseManager.logContentSelect("toolbar", "rate")

                // Log analytics rate action
                analyticsManager.trackEvent(
                    "action_social",
                    "rate_application_selected"
                )

                // Rate and share both get the store address from AppUtils.getPlayStoreUrl, so they
                // always point to the same page.
                val intent = ArticleIntents.viewUrlIntent(
                    AppUtils.getPlayStoreUrl(requireContext())
                )
                startActivity(intent)
            }
            item?.itemId == R.id.home_share_app -> {
                // Log app share event
                firebaseManager.logAppShare("toolbar")

                // Log analytics share action
                analyticsManager.trackEvent(
                    "action_social",
                    "share_application_selected"
                )

                val playStoreUrl = AppUtils.getPlayStoreUrl(requireContext())
                // The shared text is the localized message, then a space, then the store URL.
                val content = String.format(
                    "%s %s",
                    getString(R.string.message_share_app),
                    playStoreUrl
                )
                val intent = ArticleIntents.shareTextIntent(content)
                startActivity(intent)
            }
            item?.itemId == R.id.home_settings -> {
                // Log content select event
                firebaseManager.logContentSelect("toolbar", "settings")

                val intent = ArticleIntents.settingsIntent(requireContext())
                startActivity(intent)
            }
        }

        // The super result is returned even for items handled above, so the base Fragment's answer
        // decides whether the selection counts as consumed.
        return super.onOptionsItemSelected(item)
    }
}
