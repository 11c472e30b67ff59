/*
 * Stand-in for the PDF SDK: the callbacks of the scrollable thumbnail bar, which log what happened.
 */
package com.pspdfkit.ui.thumbnail;

import android.util.Pair;
import android.util.Log;

public class PdfScrollableThumbnailBar {
    public static void onThumbnailRendered(Pair result) {
        Log.d("PSPDFKit.PdfScrollableThumbnailBar", "Thumbnail rendered: " + result);
    }
}
