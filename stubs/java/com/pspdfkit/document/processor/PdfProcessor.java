/*
 * Stand-in for the PDF SDK: only the progress type of its document processor.
 */
package com.pspdfkit.document.processor;

public class PdfProcessor {
    public static class ProcessorProgress {
        public final int pagesProcessed;
        public final int totalPages;

        public ProcessorProgress(int pagesProcessed, int totalPages) {
            this.pagesProcessed = pagesProcessed;
            this.totalPages = totalPages;
        }
    }
}
