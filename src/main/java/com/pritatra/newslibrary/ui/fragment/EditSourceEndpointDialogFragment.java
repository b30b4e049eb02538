/*
 * Builds an OK/Cancel alert dialog with title and URL fields, used both to add a source endpoint
 * and to edit an existing one. A null endpoint selects add mode. The endpoint has to be set before
 * onCreateDialog runs, because it picks the dialog title and the prefilled text. On OK, both
 * fields are passed to addSourceEndpoint, or to editSourceEndpoint with the stored position, and
 * then the dialog is dismissed.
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
import com.pritatra.newslibrary.model.SourceEndpoint;
import com.pritatra.newslibrary.ui.listener.ArticlesListener;

/**
 * A dialog fragment used to ask user for an {@link SourceEndpoint}
 * URL and a title for it.
 */
public final class EditSourceEndpointDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Null means add; non-null supplies the prefilled title and URL and makes OK call the edit
     * path.
     */
    private SourceEndpoint sourceEndpoint;
    /**
     * Index given to editSourceEndpoint. It stays 0 unless setPosition is called, and add mode
     * ignores it.
     */
    private int position;
    /**
     * Read at click time; if null, OK only dismisses.
     */
    private ArticlesListener listener;

    public final void setSourceEndpoint(SourceEndpoint sourceEndpoint) {
        this.sourceEndpoint = sourceEndpoint;
    }

    public final void setListener(ArticlesListener onEditSourceEndpointListener) {
        this.listener = onEditSourceEndpointListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Example: no endpoint set gives the add title; after setSourceEndpoint(e), the edit title
        // is used.
        int dialogTitle = this.sourceEndpoint == null ? R.string.dialog_edit_source_endpoint_add : R.string.dialog_edit_source_endpoint_edit;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
        LayoutInflater inflater;
        View dialogView;
        // With no attached activity, no inflater exists and the dialog gets a null view.
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity != null) {
            inflater = activity.getLayoutInflater();
        } else {
            inflater = null;
        }

        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.fragment_edit_source_endpoint, null);
        } else {
            dialogView = null;
        }

        AlertDialog dialog = builder.setTitle(dialogTitle)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface ignored, int ignored_id) {
                // Both views are looked up in the showing dialog at click time, so the text is
                // what the user entered.
                EditText titleView = EditSourceEndpointDialogFragment.this.getDialog().findViewById(R.id.source_endpoint_title);
                EditText urlView = EditSourceEndpointDialogFragment.this.getDialog().findViewById(R.id.source_endpoint_url);
                // Both fields are read before branching, so add and edit get the same title and
                // URL. An empty field yields an empty string, not null.
                String title = titleView.getText().toString();
                String url = urlView.getText().toString();
                if (EditSourceEndpointDialogFragment.this.sourceEndpoint == null) {
                    ArticlesListener currentListener = EditSourceEndpointDialogFragment.this.listener;
                    if (currentListener != null) {
                        currentListener.addSourceEndpoint(title, url);
                    }
                } else {
                    ArticlesListener currentListener = EditSourceEndpointDialogFragment.this.listener;
                    if (currentListener != null) {
                        currentListener.editSourceEndpoint(title, url, EditSourceEndpointDialogFragment.this.position);
                    }
                }

                // dismiss() is used here rather than cancel(), so a cancel listener on this dialog
                // is not triggered by OK.
                EditSourceEndpointDialogFragment.this.getDialog().dismiss();
            }
        }).setNegativeButton(android.R.string.cancel, EditSourceEndpointCancelListener.INSTANCE).create();
        // Showing first makes the two fields findable for prefilling below.
        dialog.show();
        EditText titleView = dialog.findViewById(R.id.source_endpoint_title);
        SourceEndpoint endpoint = this.sourceEndpoint;
        // With no endpoint, both fields get setText(null) and start empty.
        titleView.setText(endpoint != null ? endpoint.getTitle() : null);
        EditText urlView = dialog.findViewById(R.id.source_endpoint_url);
        endpoint = this.sourceEndpoint;
        urlView.setText(endpoint != null ? endpoint.getEndpoint() : null);
        return dialog;
    }

    public final void setPosition(int position) {
        this.position = position;
    }
}
