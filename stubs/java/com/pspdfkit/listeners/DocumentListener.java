/*
 * Stand-in for the PDF SDK: events of a fragment's document.
 */
package com.pspdfkit.listeners;

import com.pspdfkit.document.PdfDocument;

public interface DocumentListener {
    default void onDocumentLoaded(PdfDocument document) {
    }

    default void onPageChanged(PdfDocument document, int pageIndex) {
    }
}
