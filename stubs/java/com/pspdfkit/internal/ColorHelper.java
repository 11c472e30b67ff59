/*
 * Stand-in for the PDF SDK: applies the grey and inverted rendering options to a colour.
 */
package com.pspdfkit.internal;

import android.graphics.Color;

public class ColorHelper {
    public static int applyColorFilters(int color, boolean toGrayscale, boolean invert) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        if (toGrayscale) {
            r = g = b = (r * 30 + g * 59 + b * 11) / 100;
        }
        if (invert) {
            r = 255 - r;
            g = 255 - g;
            b = 255 - b;
        }
        return Color.argb(Color.alpha(color), r, g, b);
    }
}
