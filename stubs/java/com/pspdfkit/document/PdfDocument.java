/*
 * Stand-in for the PDF SDK: a loaded PDF document (its page count and embedded files).
 */
package com.pspdfkit.document;

import com.pspdfkit.document.files.EmbeddedFilesProvider;

public class PdfDocument {
    private final int pageCount;
    private final EmbeddedFilesProvider embeddedFilesProvider = new EmbeddedFilesProvider();

    public PdfDocument(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public EmbeddedFilesProvider getEmbeddedFilesProvider() {
        return embeddedFilesProvider;
    }
}
