/*
 * One-shot listener: once the fragment's document loads, it hands the fragment's navigation
 * history to the UI and then unregisters itself.
 */
package com.pspdfkit.internal.ui;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.PdfFragment;

class DocumentLoadedListener extends SimpleDocumentListener {
    final PdfUiImpl ui;
    final PdfFragment fragment;

    DocumentLoadedListener(PdfUiImpl ui, PdfFragment fragment) {
        this.ui = ui;
        this.fragment = fragment;
    }

    @Override // com.pspdfkit.listeners.SimpleDocumentListener
    @UiThread
    public void onDocumentLoaded(@NonNull PdfDocument pdfDocument) {
        PdfUiImpl.setNavigationHistory(this.ui, this.fragment.getNavigationHistory());
        // Removing itself after the first load keeps any later load from resetting the history
        // through this listener.
        this.fragment.removeDocumentListener(this);
    }
}
