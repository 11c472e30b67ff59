/*
 * On OK, copies the edit field's text into the shared document's name; an empty field leaves the
 * old name in place.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import ch.melvelia.document_scanner.model.ScanManager;

/**
 * Sets the document name from the user input when the dialog is confirmed.
 */
class DocumentNameConfirmListener implements DialogInterface.OnClickListener {
    final EditDocumentNameFragment fragment;
    final EditText userInput;



    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, so it holds whatever the field shows, which has already passed
        // through DocumentNameInputFilter.
        String s = userInput.getText().toString();
        Log.d(this.getClass().getSimpleName(), "onClick: " + s);
        // Only the empty string is refused; a name made only of spaces is accepted as typed.
        if (!s.equals("")) {
            ScanManager.getInstance().getDocument().setName(s);
        }
    }

    DocumentNameConfirmListener( final EditDocumentNameFragment fragment, final EditText userInput) {
        this.fragment = fragment;
        this.userInput = userInput;
    }
}
