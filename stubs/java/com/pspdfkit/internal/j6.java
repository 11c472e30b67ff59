/*
 * Stand-in for the PDF SDK's display helper: screen size and orientation checks.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.content.res.Configuration;

public class j6 {
    /** Whether the smallest screen side is at least the given width in dp (a tablet). */
    public static boolean a(Context context, int dp) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= dp;
    }

    /** Whether the screen is in portrait orientation. */
    public static boolean d(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
