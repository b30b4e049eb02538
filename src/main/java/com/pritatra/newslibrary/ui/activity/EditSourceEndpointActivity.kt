/*
 * Edits the endpoint list of one source, which is chosen by the position passed in the
 * INTENT_SOURCE_POSITION extra. The source is read once in onCreate. Each add, edit, remove or
 * reorder then changes source.endpoints in place, and saveSource writes the whole source back at
 * that same position and redraws the adapter. The add-endpoint menu item is inflated only for
 * manual sources. The list and the helper text swap visibility when the endpoint list becomes
 * empty or gains its first entry.
 */
package com.pritatra.newslibrary.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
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
import com.pritatra.newslibrary.analytics.FirebaseEventLogger
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.model.SourceEndpoint
import com.pritatra.newslibrary.data.repository.SourceRepository
import com.pritatra.newslibrary.ui.adapter.EditSourceEndpointAdapter
import com.pritatra.newslibrary.ui.listener.ArticlesListener
import com.pritatra.newslibrary.ui.common.touch.DragStartListener
import com.pritatra.newslibrary.ui.common.touch.ItemTouchCallback
import com.pritatra.newslibrary.ui.fragment.EditSourceEndpointDialogFragment
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject

class EditSourceEndpointActivity : SecureActivity(), ArticlesListener, DragStartListener {

    @Inject
    lateinit var firebaseManager: FirebaseEventLogger

    @Inject
    lateinit var analyticsManager: AnalyticsTracker

    @Inject
    lateinit var sourceRepository: SourceRepository

    /**
     * These views are looked up lazily on first use, so they are only valid after setContentView.
     */
    private val helperTextView by lazy { findViewById<TextView>(R.id.edit_source_endpoint_helper) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.edit_source_endpoint_list) }

    /**
     * This is nullable, and every use goes through ?. checks. If the source is null, the adapter
     * stays null and the edit callbacks change nothing.
     */
    private var source: Source? = null
    /**
     * The same index is used to read the source and to write it back in saveSource.
     */
    private var sourcePosition: Int = 0
    private var adapter: EditSourceEndpointAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_source_endpoint)

        (application as CoreApplication).appComponent?.inject(this)

        // Retrieve source information
        sourcePosition = intent.getSerializableExtra("INTENT_SOURCE_POSITION") as Int
        // The source is read once here. Later changes work on this object and are only persisted
        // through saveSource.
        source = sourceRepository.getSource(sourcePosition)


        // Setup toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.subtitle = source?.title

        // Setup recyclerview
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.bg_generic_line_divider)

        dividerDrawable?.let {
            dividerItemDecoration.setDrawable(it)
        }

        source?.let {
            // The adapter receives the source's own endpoint list, so edits made through
            // source.endpoints appear after notifyDataSetChanged without rebuilding the adapter.
            adapter = EditSourceEndpointAdapter(this, it.endpoints)
        }

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(dividerItemDecoration)

        // Attach itemTouch to RecyclerView
        val callback = ItemTouchCallback(adapter)
        // The callback receives the adapter, which is null when there is no source.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(recyclerView)

        // A null source makes this comparison false, so the list then stays visible. The helper
        // text keeps whatever visibility the layout gives it.
        if (source?.endpoints?.size == 0) {
            recyclerView.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A null source counts as not manual. No items are inflated, but returning true still
        // shows the menu.
        val isCustom = source?.isManual == true

        if (isCustom) {
            menuInflater.inflate(R.menu.edit_source_endpoint_menu, menu)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            closeScreen()
            return true
        }

        if (item.itemId == R.id.edit_source_add_source_endpoint) {
            firebaseManager.logContentSelect("toolbar", "add_source_endpoint")
            analyticsManager.trackEvent("action_edit", "add_source_endpoint_selected")

            val fragment = EditSourceEndpointDialogFragment()
            fragment.setListener(this)
            fragment.show(supportFragmentManager, "FRAGMENT_EDIT_SOURCE_ENDPOINT_TAG")
            // Returning true marks the item as handled, so the superclass is not consulted.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves new [source] at [sourcePosition]
     */
    private fun saveSource(stringId: Int) {
        // The whole source object, including its edited endpoint list, replaces the entry at
        // sourcePosition. The adapter then redraws from that same list.
        this.sourceRepository.setSource(this.sourcePosition, this.source)
        this.adapter?.notifyDataSetChanged()

        // -1 means saving happens without a toast, which is how a silent reorder is saved.
        if (stringId != -1) {
            Toast.makeText(this, stringId, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Closes the screen applying the transitions
     */
    private fun closeScreen() {
        finish()
        overridePendingTransition(R.anim.fade_in, android.R.anim.slide_out_right)
    }

    /**
     * Starts dragging the given item
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(viewHolder)
    }

    //region ArticlesListener

    override fun editSourceEndpoint(title: String, url: String, position: Int) {
        // Both fields must be non-empty. The URL constructor then rejects strings with no
        // recognized protocol by throwing MalformedURLException, and that also only shows the
        // error toast.
        if (title.isEmpty() || url.isEmpty()) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
            return
        }

        try {
            URL(url)
        } catch (e: MalformedURLException) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
            return
        }

        val sourceEndpoint = SourceEndpoint(title, url, true)

        // The endpoint at the edited row is replaced in place, so its order in the list stays the
        // same.
        this.source?.endpoints?.set(position, sourceEndpoint)

        saveSource(R.string.edited)
    }

    override fun addSourceEndpoint(title: String, url: String) {
        if (title.isEmpty() || url.isEmpty()) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
            return
        }

        try {
            URL(url)
        } catch (e: MalformedURLException) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
            return
        }

        val sourceEndpoint = SourceEndpoint(title, url, true)

        this.source?.endpoints?.add(sourceEndpoint)

        saveSource(R.string.added)

        // The list is shown again after the first endpoint is added. INVISIBLE hides the helper
        // text but keeps its layout space.
        this.recyclerView.visibility = View.VISIBLE
        this.helperTextView.visibility = View.INVISIBLE
    }

    override fun replaceSourceEndpoints(sourceEndpoints: ArrayList<SourceEndpoint>) {
        // Replaces the endpoints with the reordered list from the adapter, in the list the adapter shows.
        source?.endpoints?.run { clear(); addAll(sourceEndpoints) }
        // The reordered list is saved without showing any toast.
        saveSource(-1)
    }

    override fun removeSourceEndpoint(position: Int) {
        this.source?.endpoints?.removeAt(position)
        saveSource(R.string.deleted)

        // Removing the last endpoint hides the list and shows the helper text instead.
        if (this.source?.endpoints?.size == 0) {
            this.recyclerView.visibility = View.GONE
            this.helperTextView.visibility = View.VISIBLE
        }
    }

    //endregion

    /**
     * Opens the source endpoint dialog on click
     */
    fun onClickOpenEditSourceEndpointDialog(v: View) {
        val fragment = EditSourceEndpointDialogFragment()
        fragment.setListener(this)
        fragment.show(supportFragmentManager, "FRAGMENT_EDIT_SOURCE_ENDPOINT_TAG")
    }
}
