/*
 * Stand-in for the PDF SDK: the callbacks of the thumbnail grid, which log what happened.
 */
package com.pspdfkit.internal.views.document.editor;

import android.util.Pair;
import android.util.Log;

public class ThumbnailGridRecyclerView {
    public static void onThumbnailLoaded(Pair result) {
        Log.d("PSPDFKit.ThumbnailGridRecyclerView", "Thumbnail loaded: " + result);
    }
}
