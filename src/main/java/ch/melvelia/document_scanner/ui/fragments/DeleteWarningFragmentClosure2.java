package ch.melvelia.document_scanner.ui.fragments;

import android.content.DialogInterface;

/**
 * The Cancel button of the delete warning: nothing is deleted.
 */
class DeleteWarningFragmentClosure2 implements DialogInterface.OnClickListener {
    final DeleteWarningFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    DeleteWarningFragmentClosure2(final DeleteWarningFragment fragment) {
        this.fragment = fragment;
    }
}
