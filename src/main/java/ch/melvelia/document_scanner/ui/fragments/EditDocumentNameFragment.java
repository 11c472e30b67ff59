/*
 * Builds the rename dialog: a single-line field filtered by DocumentNameInputFilter and filled
 * with the shared document's current name. DocumentNameConfirmListener handles OK, and Cancel
 * simply closes the dialog.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;

/**
 * Lets the user rename the current document. Characters not allowed in a file name are refused.
 */
public class EditDocumentNameFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText userInput = new EditText(getActivity());
        userInput.setSingleLine(true);
        // The filter is installed before setText, and TextView runs its filters on set text too. A
        // current name holding a refused character therefore starts the field empty, and pressing
        // OK then keeps the old name.
        userInput.setFilters(new InputFilter[] {new DocumentNameInputFilter(this)});
        userInput.setText(ScanManager.getInstance().getDocument().getName());
        // Both button texts come from SML10n; the null listener on Cancel just dismisses the
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setView(userInput)
                .setPositiveButton(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelGeneralOK),
                        new DocumentNameConfirmListener(this, userInput))
                .setNegativeButton(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelGeneralCancel), null)
                .create();
    }
}
