/*
 * Provides the settings screen. The activity only inflates its layout and sets up a toolbar whose
 * up arrow and the back button both close with a slide-up animation. The nested SettingsFragment
 * loads the preference tree from R.xml.settings and attaches a listener per preference key. Each
 * listener logs an analytics event, and two of them also open a URL in another app. The fragment
 * also colours its background for night or day mode and wraps the preference list adapter. The
 * wrapper strips start padding from category rows and hides empty icon frames. Its two tracker
 * fields must be assigned before any listener fires.
 */
package com.pritatra.newslibrary.ui.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.analytics.NetworkUtils
import com.pritatra.newslibrary.utils.AppUtils

class SettingsActivity : SecureActivity() {

    /**
     * finish() comes first, then overridePendingTransition, so the screen leaves by sliding up
     * instead of using the default transition.
     */
    private fun closeWithAnimation() {
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        closeWithAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_source_settings)

        // Get toolbar reference
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.action_settings)
        setSupportActionBar(toolbar)
        // Shows the up arrow in the toolbar; onOptionsItemSelected turns its click into
        // closeWithAnimation.
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            closeWithAnimation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Declared as a nested class, not an inner class, so the fragment holds no reference to an
     * activity instance and can be created by the FragmentManager through its no-argument
     * constructor.
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * Both are lateinit and are used by every listener set in onCreatePreferences, so they
         * must be assigned before the user touches a preference.
         */
        lateinit var firebaseManager: FirebaseEventLogger
        lateinit var analyticsManager: AnalyticsTracker

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            (activity?.application as CoreApplication).appComponent?.inject(this)
        }

        /**
         * The keys passed to findPreference below must exist in R.xml.settings, because each
         * result is used directly to attach a listener.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Load the preferences from an XML resource
            setPreferencesFromResource(R.xml.settings, rootKey)

            // Click listeners here return true, which marks the click as handled after the event
            // is logged.
            findPreference("prefKeepScreenOn").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    firebaseManager.logSettingsSelect("keep_screen_on")
                    true
                }

            // A value of "0" is reported as Newspapers and start_screen_newspapers; any other
            // value is reported as Latest and start_screen_latest_news. Returning true lets the
            // new value be stored.
            findPreference("prefStartupScreen").onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, newValue ->
                    analyticsManager.trackEventWithLabel(
                        "action_view",
                        "settings_startup_screen_selected",
                        if (newValue == "0") "Newspapers" else "Latest"
                    )
                    firebaseManager.logSettingsSelect(
                        if (newValue == "0") "start_screen_newspapers" else "start_screen_latest_news"
                    )
                    true
                }

            findPreference("prefBlockImage").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    firebaseManager.logSettingsSelect("hide_images")
                    true
                }

            findPreference("prefLargeTextSize").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    firebaseManager.logSettingsSelect("large_text_size")
                    true
                }

            // This listener only logs an event under the label cache_articles; it does nothing
            // else to the preference.
            findPreference("prefRemoveArticles").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    firebaseManager.logSettingsSelect("cache_articles")
                    true
                }

            // Logs the selection, then starts an intent that views the privacy policy URL from the
            // string resources.
            findPreference("prefPrivacyPolicy").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    firebaseManager.logSettingsSelect("privacy_policy")

                    val intent =
                        ArticleIntents.viewUrlIntent(getString(R.string.url_privacy_policy))

                    startActivity(intent)
                    true
                }

            findPreference("prefAboutRateApp").onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    firebaseManager.logSettingsSelect("rate")

                    // The store URL is built by AppUtils from the fragment's current activity.
                    val intent =
                        ArticleIntents.viewUrlIntent(AppUtils.getPlayStoreUrl(activity))

                    startActivity(intent)
                    true
                }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Applied only on Lollipop and later; older versions keep the default background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val context = requireContext()
                // Any theme mode other than MODE_NIGHT_YES, including follow-system, gets the
                // light card colour.
                val color =
                    if (NetworkUtils.getTheme(context) == AppCompatDelegate.MODE_NIGHT_YES)
                        R.color.cardBackgroundListDark
                    else
                        R.color.cardBackgroundList

                view.setBackgroundColor(ContextCompat.getColor(context, color))
            }
        }

        /**
         * Wraps the default adapter so each row can be adjusted after the library binds it.
         */
        override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
            return object : PreferenceGroupAdapter(preferenceScreen) {
                /**
                 * Suppresses lint for the library's restricted adapter API used in this override.
                 */
                @SuppressLint("RestrictedApi")
                override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
                    // The library binds the row first, so the adjustments below are not
                    // overwritten by it.
                    super.onBindViewHolder(holder, position)
                    val preference = getItem(position)

                    // Category header rows have their start padding removed through the whole view
                    // tree.
                    if (preference is PreferenceCategory) {
                        applyPaddingToView(
                            holder.itemView
                        )
                    } else {
                        val iconFrame: View? = holder.itemView.findViewById(
                            R.id.icon_frame
                        )

                        // Rows are recycled, so the frame must be set both ways. If it were only
                        // hidden, a row reused for a preference that has an icon would keep it
                        // hidden; a row with no icon collapses the frame so its title starts at
                        // the edge.
                        iconFrame?.visibility =
                            if (preference.icon == null) View.GONE else View.VISIBLE
                    }
                }
            }
        }

        /**
         * Works depth first: each child is processed before this group's own start padding is set
         * to 0, with top, end and bottom kept. For a row holding a LinearLayout that holds a
         * TextView, the TextView returns at once, the LinearLayout's start padding becomes 0, then
         * the row's does. A group with no children keeps its padding.
         */
        private fun applyPaddingToView(view: View) {
            if (view !is ViewGroup) {
                return
            }

            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                applyPaddingToView(child)
                // On API 17 and later the relative form is used, so "start" is the right side in
                // right-to-left layouts; older versions zero the left padding instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(
                        0,
                        view.paddingTop,
                        view.paddingEnd,
                        view.paddingBottom
                    )
                } else {
                    view.setPadding(
                        0,
                        view.paddingTop,
                        view.paddingRight,
                        view.paddingBottom
                    )
                }
            }
        }
    }
}
