/*
 * Stand-in for the PDF SDK: the callbacks of the signature list, which log what happened.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.util.Log;

public class SignatureListController {
    public static void onSignaturesLoadError(Throwable error) {
        Log.e("PSPDFKit.SignatureListController", "Signatures could not be loaded", error);
    }
}
