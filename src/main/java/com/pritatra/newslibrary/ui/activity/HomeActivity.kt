/*
 * Sets up the launcher screen: a toolbar, and a ViewPager whose TabPagerAdapter pages are bound to
 * the tab layout. On a fresh start only, it moves to the stored startup tab. If a widget row's
 * intent launched it, it also opens the article viewer straight away. Menu choices are logged to
 * analytics and then open favourites or the newspaper editor, or flip the theme and recreate the
 * activity. When the newspaper editor returns, the result is passed on to every attached fragment.
 */
package com.pritatra.newslibrary.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.analytics.NetworkUtils
import com.pritatra.newslibrary.ui.adapter.TabPagerAdapter

/**
 * The launcher: the newspapers and latest news tabs, and the menu that reaches every other screen.
 */
class HomeActivity : SecureActivity() {

    lateinit var analyticsManager: AnalyticsTracker
    lateinit var firebaseManager: FirebaseEventLogger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as CoreApplication).appComponent?.inject(this)

        setContentView(R.layout.activity_hub_feed_no_scroll_tab_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, this)
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)

        // This block is skipped when state is restored, for example after the recreate() of a
        // theme toggle. A restart therefore keeps the restored tab and does not reopen the
        // widget's article.
        if (savedInstanceState == null) {
            viewPager.currentItem = NetworkUtils.INSTANCE.getStartupScreen(this)

            // A tap on a widget row opens the article viewer on that row's list
            val extras = intent.extras
            // Both the action and the extras are required, because the viewer intent is built from
            // the extras.
            if (intent.action == "OPEN_APPLICATION_FROM_WIDGET_ACTION" && extras != null) {
                startActivity(ArticleIntents.articleViewerIntent(this, extras))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        // The item is checked only when the stored theme is night mode; any other mode shows it
        // unchecked.
        menu.findItem(R.id.home_dark_theme).isChecked = NetworkUtils.getTheme(this) == AppCompatDelegate.MODE_NIGHT_YES
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home_favorites -> {
                firebaseManager.logDrawerNavigation("favorites")
                startActivity(ArticleIntents.favoriteIntent(this))
            }
            R.id.home_manage_newspapers -> {
                firebaseManager.logDrawerNavigation("manage_newspapers")
                startActivityForResult(ArticleIntents.editSourceIntent(this), EDIT_SOURCES_REQUEST_CODE)
            }
            R.id.home_dark_theme -> {
                // dark is true whenever the current mode is anything other than night. A tap
                // therefore turns night on from day or from any other mode, and turns it off only
                // from night.
                val dark = NetworkUtils.getTheme(this) != AppCompatDelegate.MODE_NIGHT_YES
                firebaseManager.logDrawerNavigation(if (dark) "dark_theme" else "light_theme")
                analyticsManager.trackEvent("action_edit", "theme_selected")
                NetworkUtils.INSTANCE.setTheme(this, if (dark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
                // recreate() rebuilds the activity so the new mode takes effect. The rebuilt
                // activity has saved state, so the startup tab and widget steps do not run again.
                recreate()
            }
            // Settings, rate and share are handled by the tab's MenuFragment
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only by the three handled items; every other item returns from the else branch.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The newspapers tab reloads its list for this request code
        if (requestCode == EDIT_SOURCES_REQUEST_CODE) {
            // Every fragment in the manager receives the call, not only the newspapers tab.
            supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    companion object {
        private const val EDIT_SOURCES_REQUEST_CODE = 101
    }
}
