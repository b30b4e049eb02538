/*
 * Shows the user's sources as a reorderable list in which each row has a title, a checkbox, and,
 * for manual sources only, delete and edit buttons. Every row action is forwarded by position to
 * the hosting EditSourceActivity, acting as NewsView: checkbox clicks toggle, row clicks open
 * endpoints, confirmed deletes remove, and the edit button opens an EditSourceDialogFragment.
 * Pressing the reorder handle starts a drag through the same activity, acting as
 * DragStartListener. onItemMove swaps entries in the backing list while the drag runs. When the
 * row is released, onItemClear sends a copy of the final order to replaceSources.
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
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.ui.activity.EditSourceActivity
import com.pritatra.newslibrary.ui.listener.NewsView
import com.pritatra.newslibrary.ui.common.touch.DragStartListener
import com.pritatra.newslibrary.ui.common.touch.ItemTouchAdapter
import com.pritatra.newslibrary.ui.common.touch.ItemTouchViewHolder
import com.pritatra.newslibrary.ui.fragment.EditSourceDialogFragment
import java.util.Collections

/**
 * Edit Source Adapter
 *
 * Populate edit sources list.
 */
class EditSourceAdapter(private val context: Context,
                        private val sources: List<Source>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchAdapter{

    /**
     * Both listeners are cast from the same context, so building the adapter with any context
     * other than an EditSourceActivity throws ClassCastException.
     */
    private val sourceListener: NewsView = context as EditSourceActivity

    private val dragStartListener: DragStartListener = context as EditSourceActivity

    /**
     * viewType is passed through but not used, so every row gets the same layout.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(group, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as EditSourceViewHolder, position)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onItemDismiss(position: Int) {
        // Do nothing
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Collections.swap replaces elements through set, so the list given to the constructor
        // must allow that even though it is typed as a read-only List. For example, dragging row 2
        // onto row 3 exchanges sources[2] and sources[3].
        Collections.swap(sources, fromPosition, toPosition)

        notifyItemMoved(fromPosition, toPosition)

        // Returning true reports the move as accepted, so the dragged row keeps following the
        // finger.
        return true
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): EditSourceViewHolder{
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.row_edit_source_adapter, parent, false)

        val viewHolder = EditSourceViewHolder(itemView)

        return viewHolder
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindViewHolder(viewHolder: EditSourceViewHolder, position: Int){
        // The click lambdas below capture this bind's position value rather than reading the
        // holder's current position.
        val source: Source = sources[position]

        // OnClickListener to row
        viewHolder.row.setOnClickListener{
            sourceListener.editSourceEndpoints(position)
        }

        // Set removable fields visibility
        viewHolder.deleteButton.visibility = View.VISIBLE
        // Both buttons are reset to VISIBLE on every bind because holders are recycled. Without
        // this, a holder last bound to a non-manual source would keep them GONE.
        viewHolder.editButton.visibility = View.VISIBLE

        // Hide removable fields
        if (!source.isManual){
            // Only manual sources can be deleted or edited from this list.
            viewHolder.deleteButton.visibility = View.GONE
            viewHolder.editButton.visibility = View.GONE
        }

        // Set source title TextView
        viewHolder.title.text = source.title

        // Set checkbox state
        viewHolder.checkBox.isChecked = source.isChecked

        // OnClickListener to checkbox
        viewHolder.checkBox.setOnClickListener{
            sourceListener.toggleSource(position)
        }

        // OnClickListener to button
        viewHolder.deleteButton.setOnClickListener{
            // Build Alert Dialog
            val builder = AlertDialog.Builder(context)
            // setCancelable(false) stops the back key or an outside touch from closing the dialog.
            // Only Yes, which calls removeSource, or No, which calls the shared cancel listener,
            // closes it.
            builder.setTitle(context.resources.getString(R.string.caution))
                        .setMessage(R.string.dialog_message_remove_source)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { di, i ->
                            sourceListener.removeSource(position)
                        })
                        .setNegativeButton(R.string.no, EditSourceCancelListener)

            // The dialog is created and shown on each delete click. Nothing is removed until Yes
            // is pressed.
            builder.create().show()
        }

        // OnClickListener to button
        viewHolder.editButton.setOnClickListener{
            // Create a new instance of EditSourceDialogFragment
            val editSourceFragment = EditSourceDialogFragment()

            // Send the source listener to the fragment
            editSourceFragment.setListener(sourceListener)

            // Send the Source object to the fragment
            editSourceFragment.setSource(source)

            // Send adapter position to the fragment
            editSourceFragment.setPosition(position)

            // Show the Alert Dialog
            editSourceFragment.show((context as AppCompatActivity).supportFragmentManager, "fragment_edit_source")
        }

        // OnTouchListener to drag and drop grab
        viewHolder.reorderHandle.setOnTouchListener{ _: View, event: MotionEvent ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN){
                // The drag starts as soon as the handle receives ACTION_DOWN, which ties
                // reordering to the handle and not to the whole row.
                dragStartListener.onStartDrag(viewHolder)
            }

            // Returning false leaves the event unconsumed, so other touch handling on the handle
            // still runs.
            return@setOnTouchListener false
        }
    }

    /**
     * EditSourceViewHolder
     */
    inner class EditSourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchViewHolder {
        /**
         * Each view is looked up once per holder and reused on every later bind.
         */
        val row: RelativeLayout = itemView.findViewById(R.id.edit_list_row)
        val title: TextView = itemView.findViewById(R.id.source_title)
        val deleteButton: ImageView = itemView.findViewById(R.id.source_delete)
        val editButton: ImageView = itemView.findViewById(R.id.source_edit)
        val checkBox: CheckBox = itemView.findViewById(R.id.source_checkbox)
        val reorderHandle: ImageView = itemView.findViewById(R.id.source_reorder)

        override fun onItemSelected() {
        }

        override fun onItemClear() {
            // Copying the list into a new ArrayList gives the listener a snapshot that later swaps
            // in this adapter do not change.
            val sourcesList = ArrayList<Source>(sources)

            // Send the new order to the listener.
            sourceListener.replaceSources(sourcesList)
        }
    }
}
