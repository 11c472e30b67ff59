/*
 * Stand-in for the PDF SDK: follows the progress of a document being prepared for sharing.
 */
package com.pspdfkit.document.sharing;

import com.pspdfkit.document.processor.PdfProcessor;

public class DocumentSharingController {
    public PdfProcessor.ProcessorProgress progress;
}
