/*
 * Shows a source's endpoints as a reorderable list in which each row has a title and, for manual
 * endpoints only, delete and edit buttons. The hosting EditSourceEndpointActivity is used both as
 * the ArticlesListener that receives remove, edit and reorder results and as the DragStartListener
 * that begins drags. Click handlers read the holder's adapterPosition when they run, so they act
 * on the row's current slot after drags. onItemMove swaps entries in the backing list during a
 * drag. onItemClear sends a copy of the resulting order to replaceSourceEndpoints.
 */
package com.pritatra.newslibrary.ui.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.model.SourceEndpoint
import com.pritatra.newslibrary.ui.activity.EditSourceEndpointActivity
import com.pritatra.newslibrary.ui.listener.ArticlesListener
import com.pritatra.newslibrary.ui.common.touch.DragStartListener
import com.pritatra.newslibrary.ui.common.touch.ItemTouchAdapter
import com.pritatra.newslibrary.ui.common.touch.ItemTouchViewHolder
import com.pritatra.newslibrary.ui.fragment.EditSourceEndpointDialogFragment
import java.util.Collections

/**
 * Edit Source Endpoint Adapter
 *
 * Populates Source Endpoints list to change order, remove and edit
 */
class EditSourceEndpointAdapter(private val context: Context,
                                private val sourceEndpoints: List<SourceEndpoint>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchAdapter {

    /**
     * Both listeners are cast from the same context, so any context that is not an
     * EditSourceEndpointActivity throws ClassCastException when the adapter is constructed.
     */
    private val sourceEndpointListener: ArticlesListener = context as EditSourceEndpointActivity

    private val dragStartListener: DragStartListener = context as EditSourceEndpointActivity

    /**
     * viewType is ignored here, so every row uses the single endpoint layout.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(group, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as EditSourceEndpointViewHolder, position)
    }

    override fun getItemCount(): Int {
        return sourceEndpoints.size
    }

    override fun onItemDismiss(position: Int) {
        // Do nothing
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Collections.swap writes through set, so the list passed in must allow element
        // replacement. For example, a move from 0 to 1 exchanges the first two endpoints.
        Collections.swap(sourceEndpoints, fromPosition, toPosition)

        notifyItemMoved(fromPosition, toPosition)

        // Returning true accepts the move so the drag continues.
        return true
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): EditSourceEndpointViewHolder{
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.row_edit_source_endpoint_adapter, parent, false)

        val viewHolder = EditSourceEndpointViewHolder(itemView)

        return viewHolder
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindViewHolder(viewHolder: EditSourceEndpointViewHolder, position: Int){
        // The endpoint object is captured for the edit fragment, while positions are read later
        // from the holder.
        val endpoint: SourceEndpoint = sourceEndpoints[position]

        // Set button visibility
        viewHolder.deleteButton.visibility = View.VISIBLE
        // Buttons are made visible again on each bind because a recycled holder may still have
        // them hidden from a non-manual endpoint.
        viewHolder.editButton.visibility = View.VISIBLE

        // Hide button
        if (!endpoint.isManual){
            // Non-manual endpoints cannot be deleted or edited from this list.
            viewHolder.deleteButton.visibility = View.GONE
            viewHolder.editButton.visibility = View.GONE
        }

        // Set source endpoint title TextView
        viewHolder.title.text = endpoint.title

        // The listeners read the row's current position, which a drag changes without binding again.
        viewHolder.deleteButton.setOnClickListener{
            // Build Alert Dialog
            val builder = AlertDialog.Builder(context)
            // The dialog cannot be dismissed by back press or an outside touch. Yes removes the
            // endpoint at the holder's adapterPosition, which is RecyclerView.NO_POSITION (-1) if
            // the row no longer has a position. No uses the shared cancel listener.
            builder.setTitle(context.getString(R.string.app_name))
                .setMessage(R.string.dialog_message_remove_source)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { di, i ->
                    sourceEndpointListener.removeSourceEndpoint(viewHolder.adapterPosition)
                    // The dialog is dismissed explicitly after the removal call.
                    di.dismiss()
                })
                .setNegativeButton(R.string.no, EditSourceEndpointCancelListener)

            // A new dialog is built on each click, and nothing changes until Yes is pressed.
            builder.create().show()

        }

        // Open dialog
        viewHolder.editButton.setOnClickListener{
            // Create a new instance of EditSourceEndpointDialogFragment
            val editEndpointFragment = EditSourceEndpointDialogFragment()

            // Send the ArticlesListener to the fragment
            editEndpointFragment.setListener(sourceEndpointListener)

            // Send the SourceEndpoint object to the fragment
            editEndpointFragment.setSourceEndpoint(endpoint)

            // Send adapter position to the fragment
            editEndpointFragment.setPosition(viewHolder.adapterPosition)

            // Show the Alert Dialog
            editEndpointFragment.show((context as AppCompatActivity).supportFragmentManager, "FRAGMENT_EDIT_SOURCE_ENDPOINT_TAG")
        }

        // OnTouchListener to drag and drop grab
        viewHolder.reorderHandle.setOnTouchListener{ _: View, event: MotionEvent ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN){
                // The drag begins on ACTION_DOWN on the handle, so only the handle starts a
                // reorder.
                dragStartListener.onStartDrag(viewHolder)
            }

            // Returning false does not consume the touch, so the handle's other touch handling
            // still runs.
            return@setOnTouchListener false
        }
    }

    /*
     * EditSourceEndpointViewHolder.
     */
    inner class EditSourceEndpointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchViewHolder {
        /**
         * The views are found once per holder and reused across binds.
         */
        val title: TextView = itemView.findViewById(R.id.source_endpoint_title)
        val deleteButton: ImageView = itemView.findViewById(R.id.source_endpoint_delete)
        val editButton: ImageView = itemView.findViewById(R.id.source_endpoint_edit)
        val reorderHandle: ImageView = itemView.findViewById(R.id.source_endpoint_reorder)

        override fun onItemSelected() {
        }

        override fun onItemClear() {
            // Copying into a new ArrayList hands the listener a snapshot of the final order that
            // later swaps here do not modify.
            val endpointsList = ArrayList<SourceEndpoint>(sourceEndpoints)

            // Send the new order to the listener.
            sourceEndpointListener.replaceSourceEndpoints(endpointsList)
        }
    }
}
