/*
 * Stand-in for the PDF SDK: paints and backgrounds for annotation blend modes.
 */
package com.pspdfkit.internal;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pspdfkit.annotations.BlendMode;

public class BlendModeHelper {
    public static Paint applyBlendMode(Paint paint, BlendMode blendMode) {
        paint.setXfermode(blendMode == BlendMode.NORMAL ? null
                : new PorterDuffXfermode(blendMode == BlendMode.MULTIPLY ? PorterDuff.Mode.MULTIPLY : PorterDuff.Mode.SCREEN));
        return paint;
    }

    /** The background that leaves the page unchanged under the blend mode. */
    public static int getBlendModeBackgroundColor(BlendMode blendMode) {
        switch (blendMode) {
            case MULTIPLY:
                return Color.WHITE;
            case SCREEN:
                return Color.BLACK;
            default:
                return Color.TRANSPARENT;
        }
    }
}
