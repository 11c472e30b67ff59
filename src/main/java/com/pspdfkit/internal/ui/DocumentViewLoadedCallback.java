/*
 * One-shot bridge from a DocumentView load to the UI's document listener. It forwards the captured
 * document, then detaches from the view.
 */
package com.pspdfkit.internal.ui;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.views.document.DocumentView;

class DocumentViewLoadedCallback implements DocumentView.LoadedCallback {
    final PdfUiImpl ui;
    final PdfDocument document;
    final DocumentView documentView;

    DocumentViewLoadedCallback(PdfUiImpl ui, PdfDocument document, DocumentView documentView) {
        this.ui = ui;
        this.document = document;
        this.documentView = documentView;
    }

    @Override // com.pspdfkit.internal.views.document.DocumentView.LoadedCallback
    public void onLoaded() {
        this.ui.documentListener.onDocumentLoaded(this.document);
        // Detaching here means later load events of the same view do not report this document
        // again.
        this.documentView.removeLoadedCallback(this);
    }
}
