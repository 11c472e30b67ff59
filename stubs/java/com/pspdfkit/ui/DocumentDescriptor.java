/*
 * Stand-in for the PDF SDK: one document of the viewer's document tabs.
 */
package com.pspdfkit.ui;

import android.net.Uri;

public class DocumentDescriptor {
    public final Uri uri;

    public DocumentDescriptor(Uri uri) {
        this.uri = uri;
    }
}
