/*
 * Stand-in for the PDF SDK: the callbacks of the signature dialog, which log what happened.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.util.Log;

public class SignatureDialogController {
    public static void onSignatureLoadError(Throwable error) {
        Log.e("PSPDFKit.SignatureDialogController", "Signature could not be loaded", error);
    }
}
