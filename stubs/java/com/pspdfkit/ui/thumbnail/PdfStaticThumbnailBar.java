/*
 * Stand-in for the PDF SDK: the callbacks of the static thumbnail bar, which log what happened.
 */
package com.pspdfkit.ui.thumbnail;

import android.util.Log;

public class PdfStaticThumbnailBar {
    public static void onThumbnailRenderError(Throwable error) {
        Log.e("PSPDFKit.PdfStaticThumbnailBar", "Thumbnail could not be rendered", error);
    }
}
