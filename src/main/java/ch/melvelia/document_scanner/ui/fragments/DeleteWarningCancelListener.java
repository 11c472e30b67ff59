package ch.melvelia.document_scanner.ui.fragments;

import android.content.DialogInterface;

/**
 * The Cancel button of the delete warning: nothing is deleted.
 */
class DeleteWarningCancelListener implements DialogInterface.OnClickListener {
    final DeleteWarningFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    DeleteWarningCancelListener(final DeleteWarningFragment fragment) {
        this.fragment = fragment;
    }
}
