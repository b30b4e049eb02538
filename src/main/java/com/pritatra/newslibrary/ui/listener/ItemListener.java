/*
 * Callback receiving the adapter position of a clicked item.
 */
package com.pritatra.newslibrary.ui.listener;

public interface ItemListener {
    void onItemSelected(int itemClickedPosition);
}
