/*
 * One stateless click listener, shared by every dialog, that cancels the dialog it fires on and
 * ignores the button index.
 */
package com.pritatra.newslibrary.ui.fragment;

import android.content.DialogInterface;

final class EditSourceEndpointCancelListener implements DialogInterface.OnClickListener {
    /**
     * A single instance is enough because nothing is stored per dialog.
     */
    public static final EditSourceEndpointCancelListener INSTANCE = new EditSourceEndpointCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int ignored) {
        dialogInterface.cancel();
    }

    private EditSourceEndpointCancelListener() {
        //Do nothing.
    }
}
