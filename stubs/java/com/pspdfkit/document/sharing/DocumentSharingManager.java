/*
 * Stand-in for the PDF SDK: hands processor progress to the sharing controller.
 */
package com.pspdfkit.document.sharing;

import com.pspdfkit.document.processor.PdfProcessor;

public class DocumentSharingManager {
    public static void onProcessorProgress(DocumentSharingController controller, PdfProcessor.ProcessorProgress progress) {
        controller.progress = progress;
    }
}
