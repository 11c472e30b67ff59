/*
 * Stand-in for the PDF SDK: the callbacks of document checkpoints, which log what happened.
 */
package com.pspdfkit.document.checkpoint;

import android.util.Log;

/**
 * Only logs each checkpoint save or delete outcome or error to Logcat.
 */
public class PdfDocumentCheckpointer {
    public static void onCheckpointSaveError(Throwable error) {
        Log.e("PSPDFKit.PdfDocumentCheckpointer", "Checkpoint could not be saved", error);
    }

    public static void onCheckpointSaved(Boolean result) {
        Log.d("PSPDFKit.PdfDocumentCheckpointer", "Checkpoint saved: " + result);
    }

    public static void onCheckpointDeleted(Boolean result) {
        Log.d("PSPDFKit.PdfDocumentCheckpointer", "Checkpoint deleted: " + result);
    }

    public static void onCheckpointDeleteError(Throwable error) {
        Log.e("PSPDFKit.PdfDocumentCheckpointer", "Checkpoint could not be deleted", error);
    }
}
