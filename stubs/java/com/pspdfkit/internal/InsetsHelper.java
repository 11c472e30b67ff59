/*
 * Stand-in for the PDF SDK: turns insets by the page and annotation rotation.
 */
package com.pspdfkit.internal;

import com.pspdfkit.utils.EdgeInsets;

public class InsetsHelper {
    public static EdgeInsets rotateInsets(EdgeInsets insets, int pageRotation, int rotation) {
        int quarters = Math.floorMod(Math.round((pageRotation + rotation) / 90f), 4);
        EdgeInsets turned = insets;
        for (int i = 0; i < quarters; i++) {
            turned = new EdgeInsets(turned.bottom, turned.left, turned.top, turned.right);
        }
        return turned;
    }
}
