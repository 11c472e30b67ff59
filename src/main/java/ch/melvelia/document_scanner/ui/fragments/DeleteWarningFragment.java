package ch.melvelia.document_scanner.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;

/**
 * creates an Popup in front of the scanner view, which asks the user, if the whole scanning process
 * should be cancelled or just the current Page.
 */
public class DeleteWarningFragment  extends DialogFragment {
    private static final String KEY_DELETE_ALL = "deleteall";

    final void deleteAllPages() {
        ScanManager.getInstance().startNewDocument(true);
        SMDocumentScannerFactory.getSharedInstance().sendCanceledAction();
        getActivity().finish();
    }

    /**
     * defines whether the whole scanning process should be cancelled or just the current page
     * @param deleteAll boolean
     * @return the DeleteWarningFragment
     */
    public static DeleteWarningFragment getDeleteWarningFragment(boolean deleteAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DELETE_ALL, deleteAll);

        DeleteWarningFragment fragment = new DeleteWarningFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * @return whether all pages should be deleted instead of only the current one
     */
    final boolean isDeleteAll() {
        if (getArguments() != null) {
            return getArguments().getBoolean(KEY_DELETE_ALL, false);
        }
        return false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (isDeleteAll()) {
            builder.setTitle(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelScanCancelAlertText));
        } else {
            builder.setTitle(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelPreviewDeleteAlertText));
        }

        builder.setPositiveButton(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelGeneralOK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (isDeleteAll()){
                    deleteAllPages();
                } else {
                    deleteCurrentPage();
                }
            }
        });
        // No clicked button
        builder.setNegativeButton(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelGeneralCancel), new DeleteWarningCancelListener(this));

        return builder.create();

    }

    final void deleteCurrentPage() {
        ScanManager.getInstance().getDocument().removeCurrentPage();
    }
}
