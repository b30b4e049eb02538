/*
 * Shows a Yes/No alert that asks for confirmation before the sources are reset, and reports a Yes
 * to the NewsView listener. The listener is read when Yes is clicked, so it can be set any time
 * before the user answers. If it is null, Yes only closes the dialog. The dialog is shown inside
 * onCreateDialog and then returned.
 */
package com.pritatra.newslibrary.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.ui.listener.NewsView;

/**
 * A dialog fragment to confirm whether the user actually wants to reset their
 * sources or not.
 */
public final class ResetSourcesDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Receives resetSources when Yes is pressed.
     */
    private NewsView listener;

    public final void setListener(NewsView listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        // Stays null when no activity or resources are available, which leaves the dialog without
        // a title.
        String alertDialogTitle = null;
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The caution string is resolved through the activity's resources rather than passed
            // to the builder as an ID.
            Resources resources = activity.getResources();
            if (resources != null) {
                alertDialogTitle = resources.getString(R.string.caution);
            }
        }

        AlertDialog alertDialog = builder.setTitle(alertDialogTitle)
                .setMessage(R.string.dialog_message_reset_sources).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int ignored) {
                // Yes calls resetSources on the listener, then dismisses; no cancels through the
                // shared listener.
                NewsView currentListener = ResetSourcesDialogFragment.this.listener;
                if (currentListener != null) {
                    currentListener.resetSources();
                }

                // Dismissed rather than cancelled, unlike the No path.
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.no, ResetSourcesCancelListener.INSTANCE).create();
        alertDialog.show();
        return alertDialog;
    }
}
