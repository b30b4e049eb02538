/*
 * Shows every news source in a draggable list and lets the user add, rename, remove, toggle,
 * reorder and reset them. Dialog fragments and the adapter call back into this activity through
 * NewsView, and each callback first changes SourceRepository and then calls refreshSources.
 * refreshSources empties and refills the list that was handed to the adapter, rather than
 * replacing it, and then redraws the rows. Editing a source's endpoints opens
 * EditSourceEndpointActivity with request code 102, and its result triggers another refresh.
 */
package com.pritatra.newslibrary.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.analytics.AnalyticsTracker
import com.pritatra.newslibrary.analytics.ArticleIntents
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.data.repository.SourceRepository
import com.pritatra.newslibrary.ui.adapter.EditSourceAdapter
import com.pritatra.newslibrary.ui.listener.NewsView
import com.pritatra.newslibrary.ui.common.touch.DragStartListener
import com.pritatra.newslibrary.ui.common.touch.ItemTouchCallback
import com.pritatra.newslibrary.ui.fragment.EditSourceDialogFragment
import com.pritatra.newslibrary.ui.fragment.ResetSourcesDialogFragment
import javax.inject.Inject

class EditSourceActivity : SecureActivity(), NewsView, DragStartListener {

    @Inject
    lateinit var firebaseManager: FirebaseEventLogger

    @Inject
    lateinit var analyticsManager: AnalyticsTracker

    @Inject
    lateinit var sourceRepository: SourceRepository

    /**
     * This is lazy because sourceRepository is only injected in onCreate. Its first read happens
     * when the adapter is built, which must come after injection.
     */
    private val sources by lazy { sourceRepository.getAllSources() }
    private val editSourceAdapter by lazy { EditSourceAdapter(this, sources) }

    /**
     * This is null until onCreate builds it, so onStartDrag does nothing before then.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_source)

        (application as CoreApplication).appComponent?.inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = getString(R.string.action_manage_newspapers)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.bg_generic_line_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.edit_source_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = linearLayoutManager
        // Reading editSourceAdapter here triggers both lazy loads. This line must therefore stay
        // below the inject call.
        recyclerView.adapter = editSourceAdapter
        recyclerView.addItemDecoration(dividerItemDecoration)

        // Drag and swipe gestures go through ItemTouchCallback to the adapter. Drags started from
        // a row handle arrive through onStartDrag.
        val callback = ItemTouchCallback(editSourceAdapter)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_source_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            exitWithTransition()
            return true
        }

        if (item.itemId == R.id.edit_source_add_source) {
            firebaseManager.logContentSelect("toolbar", "add_source")
            analyticsManager.trackEvent("action_edit", "add_source_selected")

            val fragment = com.pritatra.newslibrary.ui.fragment.EditSourceDialogFragment()
            fragment.setListener(this)
            fragment.show(supportFragmentManager, (com.pritatra.newslibrary.ui.fragment.EditSourceDialogFragment.Companion).getTAG())
        } else if (item.itemId == R.id.edit_source_restore_default) {
            firebaseManager.logContentSelect("toolbar", "reset_content")

            val resetSourcesDialogFragment = ResetSourcesDialogFragment()
            resetSourcesDialogFragment.setListener(this)
            resetSourcesDialogFragment.show(supportFragmentManager, null)
        }

        // The two dialog branches do not return early, so they also fall through to the superclass
        // result.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // This runs after the default back handling so that the custom fade and slide exit
        // animation is applied.
        exitWithTransition()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 102 is the request code used by addSource and editSourceEndpoints. Any result code
        // reloads the list, because the endpoint screen may have saved changes to the repository.
        if (requestCode == 102) {
            refreshSources()
        }
    }

    /**
     * Closes [EditSourceActivity] and applies transition
     */
    private fun exitWithTransition() {
        finish()
        // This is called right after finish so that it replaces the default exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up)
    }

    /**
     * Reloads the sources from the repository and tells the adapter that the list has changed
     */
    private fun refreshSources() {
        // The list is refilled in place so that the adapter keeps the same list instance, and
        // notifyDataSetChanged then rebinds every row.
        sources?.clear()
        sources?.addAll(sourceRepository.getAllSources())
        editSourceAdapter.notifyDataSetChanged()
    }

    /**
     * Starts dragging the given item
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(viewHolder)
    }

    /**
     * An empty name only shows an error toast and saves nothing. A valid name is stored as a
     * manual source and immediately opens its endpoint screen.
     */
    override fun addSource(sourceName: String) {
        if (sourceName.isNotEmpty()) {
            Toast.makeText(this, R.string.added, Toast.LENGTH_LONG).show()

            val source = Source().setTitle(sourceName).setManual(true)
            sourceRepository.addSource(source)

            refreshSources()

            // The new source is taken to be the last one. For example, with 5 sources after the
            // add, index 4 is sent to the endpoint screen.
            val index = sourceRepository.getAllSources().size - 1
            startActivityForResult(ArticleIntents.editSourceEndpointIntent(this, index), 102)
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * An empty name shows the error toast and leaves the repository unchanged.
     */
    override fun renameSource(sourceName: String, position: Int) {
        val res: Int

        if (sourceName.isNotEmpty()) {
            val source = sourceRepository.getSource(position)
            // removeFromAdded receives the source before setTitle runs, so it still sees the old
            // title. The edited object is then written back at the same position.
            sourceRepository.removeFromAdded(source)

            source.setTitle(sourceName)
            sourceRepository.setSource(position, source)
            refreshSources()

            res = R.string.edited
        } else {
            res = R.string.error
        }

        Toast.makeText(this, res, Toast.LENGTH_LONG).show()
    }

    /**
     * also runs the refresh after the repository call and returns that call's result unchanged.
     * removeSource, toggleSource and resetSources follow the same pattern.
     */
    override fun replaceSources(sources: ArrayList<Source>) = sourceRepository.replaceSources(sources).also {
        refreshSources()
    }

    override fun editSourceEndpoints(position: Int) {
        val source = sources[position]
        // Only non-manual sources open the endpoint screen from here. Manual sources reach it only
        // right after being added.
        if (!source.isManual) {
            val intent = ArticleIntents.editSourceEndpointIntent(this, position)
            startActivityForResult(intent, 102)

            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        }
    }

    override fun removeSource(position: Int) = sourceRepository.removeSource(position).also {
        refreshSources()
    }

    override fun toggleSource(position: Int) = sourceRepository.toggleSource(position).also {
        refreshSources()
    }

    /**
     * The activity is passed to reloadSources as the Context, and the list is then reloaded from
     * the result.
     */
    override fun resetSources() = sourceRepository.reloadSources(this).also {
        refreshSources()
    }
}
