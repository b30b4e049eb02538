/*
 * One shared, stateless click listener that cancels whatever dialog it fires on and ignores which
 * button was pressed.
 */
package com.pritatra.newslibrary.ui.fragment;

import android.content.DialogInterface;

final class EditSourceCancelListener implements DialogInterface.OnClickListener {
    /**
     * A single instance serves every dialog, since the listener holds no fields.
     */
    public static final EditSourceCancelListener INSTANCE = new EditSourceCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int ignored) {
        dialogInterface.cancel();
    }

    private EditSourceCancelListener() {
        //Do nothing.
    }
}
