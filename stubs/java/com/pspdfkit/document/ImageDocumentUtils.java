/*
 * Stand-in for the PDF SDK: the callbacks of image documents, which log what happened.
 */
package com.pspdfkit.document;

import android.util.Log;

public class ImageDocumentUtils {
    public static void onImageDocumentError(Throwable error) {
        Log.e("PSPDFKit.ImageDocumentUtils", "Image document could not be loaded", error);
    }
}
