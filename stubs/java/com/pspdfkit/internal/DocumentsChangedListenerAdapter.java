/*
 * Stand-in for the PDF SDK: listener for documents added to or removed from the viewer's tabs.
 */
package com.pspdfkit.internal;

import com.pspdfkit.ui.DocumentDescriptor;

public abstract class DocumentsChangedListenerAdapter {
    public void onDocumentAdded(DocumentDescriptor documentDescriptor) {
    }

    public void onDocumentRemoved(DocumentDescriptor documentDescriptor) {
    }
}
