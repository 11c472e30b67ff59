/*
 * Keeps the document tabs and views of a PdfUiImpl in line with the set of open documents. Both
 * additions and removals resync the tabs, and when a fragment is attached the document views are
 * updated as well.
 */
package com.pspdfkit.internal.ui;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.DocumentsChangedListenerAdapter;
import com.pspdfkit.ui.DocumentDescriptor;

class DocumentListenerAdapter extends DocumentsChangedListenerAdapter {
    final PdfUiImpl ui;

    DocumentListenerAdapter(PdfUiImpl ui) {
        this.ui = ui;
    }

    @Override
    public void onDocumentAdded(@NonNull DocumentDescriptor documentDescriptor) {
        PdfUiImpl.syncDocumentTabs(this.ui);
        // Without a fragment, only the tabs are synced.
        if (this.ui.fragment != null) {
            this.ui.fragment.getDocument();
            this.ui.updateDocumentViews();
        }
    }

    @Override
    public void onDocumentRemoved(@NonNull DocumentDescriptor documentDescriptor) {
        PdfUiImpl.syncDocumentTabs(this.ui);
        if (this.ui.fragment != null) {
            this.ui.fragment.getDocument();
            this.ui.updateDocumentViews();
        }
    }
}
