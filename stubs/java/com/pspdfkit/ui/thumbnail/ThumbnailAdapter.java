/*
 * Stand-in for the PDF SDK: the callbacks of the thumbnail adapter, which log what happened.
 */
package com.pspdfkit.ui.thumbnail;

import android.util.Log;

public class ThumbnailAdapter {
    public static void onThumbnailLoadError(Throwable error) {
        Log.e("PSPDFKit.ThumbnailAdapter", "Thumbnail could not be loaded", error);
    }
}
