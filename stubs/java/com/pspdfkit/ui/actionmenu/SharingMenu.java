/*
 * Stand-in for the PDF SDK: the sharing menu, which lists the share targets it is given.
 */
package com.pspdfkit.ui.actionmenu;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Callable;

public class SharingMenu {
    public List<?> targets;

    public static void onSharingError(Throwable error) {
        Log.e("PSPDFKit.SharingMenu", "Sharing failed", error);
    }

    public static void $r8$lambda$Yf27PgkbQP8xOQz3BL9S9Y7G6b0(SharingMenu menu, Callable<?> source, List<?> targets) {
        menu.targets = targets;
    }
}
