/*
 * Stand-in for the PDF SDK's logger: writes to android.util.Log.
 */
package com.pspdfkit.utils;

import android.util.Log;

import java.util.function.Supplier;

public class PdfLog {
    public static void v(String tag, Supplier<String> message) {
        Log.v(tag, message.get());
    }

    public static void e(String tag, Throwable error, String message) {
        Log.e(tag, message, error);
    }
}
