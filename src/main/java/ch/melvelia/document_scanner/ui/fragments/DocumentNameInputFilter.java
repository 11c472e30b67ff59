/*
 * InputFilter for the name field: any inserted text that holds one of the characters / : * ? \ < >
 * | % is dropped whole, and other text passes unchanged.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * Rejects input that contains characters which are not allowed in a document name.
 */
class DocumentNameInputFilter implements InputFilter {
    final EditDocumentNameFragment fragment;



    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        for (int i = start; i < end; i++) {
            // One such character rejects the whole insertion: pasting "a/b" inserts nothing, not
            // "ab".
            if ( "/:*?\\<>|%".indexOf(source.charAt(i)) >= 0 ) {
                Log.d("Filtering", "filter: /:*?\\<>|%");
                return "";
            }
        }
        // Returning null tells the framework to keep the source as it is.
        return null;
    }

    DocumentNameInputFilter( final EditDocumentNameFragment fragment ) {
        this.fragment = fragment;
    }
}
