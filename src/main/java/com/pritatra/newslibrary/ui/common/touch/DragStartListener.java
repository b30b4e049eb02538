/*
 * Callback asked to begin dragging the given RecyclerView row.
 */
package com.pritatra.newslibrary.ui.common.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
