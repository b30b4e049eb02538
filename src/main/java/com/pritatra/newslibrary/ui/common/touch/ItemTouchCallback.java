/*
 * An ItemTouchHelper callback that turns long-press drags in a RecyclerView into onItemMove calls
 * on an ItemTouchAdapter. It also tells rows implementing ItemTouchViewHolder when a gesture picks
 * them up and when it releases them. The allowed drag directions depend on whether the list uses a
 * grid layout.
 */
package com.pritatra.newslibrary.ui.common.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter listener;

    public ItemTouchCallback(ItemTouchAdapter listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any row starts a drag without a separate handle.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A list drags up and down; a grid also sideways. Swipe is disabled with 0.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // A GridLayoutManager also counts as a grid when set to one span, so such a list allows
        // all four directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                     RecyclerView.ViewHolder target) {
        // Rows of different view types never trade places, and refusing the move keeps the dragged
        // row where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Positions are read at the moment of the move, so each call reports the row's current
        // adapter index.
        listener.onItemMove(source.getAdapterPosition(),
                target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The row fades as it moves out. With a width of 400 px and dX of 100, alpha is 1 -
            // 100/400 = 0.75; at dX of ±400 it reaches 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView,
                    viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe is reported here. The return to idle is reported
        // through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the opacity that the swipe drawing in onChildDraw may have lowered.
        viewHolder.itemView.setAlpha(1);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
