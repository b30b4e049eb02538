package com.pritatra.newslibrary.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.ui.nativead.SourceViewHolder
import com.pritatra.newslibrary.ui.listener.ArticleSelectionListener
import com.pritatra.newslibrary.analytics.NetworkUtils

/**
 * Adapter for list of sources. Extends superclass by adding event listener.
 *
 * @param onSourceListener Source event listener.
 */
class SourceListAdapter(
    activity: Activity?,
    onSourceListener: ArticleSelectionListener,
    nativeAdId: String
) : NativeAdListAdapter(activity, nativeAdId) {

    // Source event listener
    private val sourceListener = onSourceListener

    /**
     * Binds data to the ViewHolder based on ViewHolder type.
     *
     * @param viewHolder Viewholder to update view.
     * @param position Data position to populate view.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The base call binds ad rows; this override then handles data rows only.
        super.onBindViewHolder(viewHolder, position)

        if (viewHolder.itemViewType == TYPE_DATA) {
            // Populate the article view with data.
            val itemHolder = viewHolder as SourceViewHolder
            // Converts the adapter position to a data index, skipping ad rows; items must all be
            // Source here.
            val source = getItem(position) as Source

            itemHolder.bind(source)
        }
    }

    /**
     * Inflate SourceViewHolder layout.
     *
     * @param parent Parent view ViewGroup.
     * @param viewType Type of view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_DATA) {
            // List mode gets the list row layout, grid mode the grid layout.
            val layoutId = if (NetworkUtils.INSTANCE.isSourceListView(parent.context)) {
                R.layout.row_source_list_adapter
            } else {
                R.layout.row_source_grid_adapter
            }
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return SourceViewHolder(view, sourceListener)
        }
        // Any other view type is delegated, which yields the native ad holder.
        return super.onCreateViewHolder(parent, viewType)
    }
}
