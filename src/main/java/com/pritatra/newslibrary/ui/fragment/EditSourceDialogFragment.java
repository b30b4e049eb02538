/*
 * Builds an OK/Cancel alert dialog with one title field, used both to add a new source and to
 * rename an existing one. A null source means add mode. The source must be set before the dialog
 * is created, because the dialog title and the prefilled text are read then. On OK, the typed text
 * goes to the listener's addSource, or to renameSource along with the stored position, and the
 * dialog is then cancelled. Cancel only cancels.
 */
package com.pritatra.newslibrary.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.ui.listener.NewsView;

/**
 * A dialog fragment used to ask user for a source title.
 */
public final class EditSourceDialogFragment extends androidx.fragment.app.DialogFragment {
    private static final String TAG;

    static {
        TAG = EditSourceDialogFragment.class.getSimpleName();
    }

    public static final EditSourceDialogFragment.Companion Companion = new EditSourceDialogFragment.Companion();
    /**
     * The field is read both when the dialog is built and again when OK is pressed, so both reads
     * see the same mode.
     */
    private Source source;
    /**
     * Passed back to renameSource only in edit mode. It is 0 unless setPosition was called.
     */
    private int position;
    /**
     * May stay null; then OK just closes the dialog without reporting the text.
     */
    private NewsView listener;

    public final void setSource(Source source) {
        this.source = source;
    }

    public final void setListener(NewsView listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Example: with no source set, the title is the add string; after setSource(s), it is the
        // edit string.
        int dialogTitle = this.source == null ? R.string.dialog_edit_source_add : R.string.dialog_edit_source_edit;
        AlertDialog.Builder builder = (new AlertDialog.Builder(this.requireContext())).setTitle(dialogTitle);
        LayoutInflater inflater;
        View dialogView;
        // Without an attached activity there is no inflater, so the builder gets a null view.
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity != null) {
            inflater = activity.getLayoutInflater();
        } else {
            inflater = null;
        }

        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.fragment_edit_source, null);
        } else {
            dialogView = null;
        }

        AlertDialog dialog = builder.setView(dialogView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface ignored, int ignored_id) {
                // The field is looked up in the live dialog when OK is pressed, not kept from
                // inflation, so it holds what the user typed.
                EditText sourceEditText = EditSourceDialogFragment.this.getDialog().findViewById(R.id.source_title);
                if (EditSourceDialogFragment.this.source == null) {
                    NewsView currentListener = EditSourceDialogFragment.this.listener;
                    if (currentListener != null) {
                        currentListener.addSource(sourceEditText.getText().toString());
                    }
                } else {
                    NewsView currentListener = EditSourceDialogFragment.this.listener;
                    if (currentListener != null) {
                        currentListener.renameSource(sourceEditText.getText().toString(), EditSourceDialogFragment.this.position);
                    }
                }

                // Runs whether or not a listener was set.
                EditSourceDialogFragment.this.getDialog().cancel();
            }
        }).setNegativeButton(android.R.string.cancel, EditSourceCancelListener.INSTANCE).create();
        // The dialog is shown before the lookup below, so the title field exists by the time it is
        // searched for and prefilled.
        dialog.show();
        EditText sourceEditText = dialog.findViewById(R.id.source_title);
        Source currentSource = this.source;
        // A null source gives setText(null), which leaves the field empty for add mode.
        sourceEditText.setText(currentSource != null ? currentSource.getTitle() : null);
        return dialog;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * Exposes TAG, the simple class name computed once in the static initializer.
     */
    public static final class Companion {
        private Companion() {
            //Do nothing.
        }

        public final String getTAG() {
            return EditSourceDialogFragment.TAG;
        }
    }
}
