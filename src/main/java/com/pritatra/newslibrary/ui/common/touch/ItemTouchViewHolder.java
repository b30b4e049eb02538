/*
 * Row hooks run when a drag or swipe on it begins and ends.
 */
package com.pritatra.newslibrary.ui.common.touch;

public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
