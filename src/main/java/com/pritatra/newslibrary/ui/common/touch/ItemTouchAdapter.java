/*
 * Receives row moves by adapter position, and row dismissals.
 */
package com.pritatra.newslibrary.ui.common.touch;

public interface ItemTouchAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
