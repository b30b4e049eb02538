/*
 * A shared, stateless listener that cancels the dialog it is attached to, whatever button index it
 * receives.
 */
package com.pritatra.newslibrary.ui.fragment;

import android.content.DialogInterface;

final class ResetSourcesCancelListener implements DialogInterface.OnClickListener {
    /**
     * One instance covers every use because the listener has no fields.
     */
    public static final ResetSourcesCancelListener INSTANCE = new ResetSourcesCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int ignored) {
        dialog.cancel();
    }

    private ResetSourcesCancelListener() {
    }
}
