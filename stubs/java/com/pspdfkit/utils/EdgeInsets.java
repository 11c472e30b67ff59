/*
 * Stand-in for the PDF SDK: insets on four sides, in PDF points.
 */
package com.pspdfkit.utils;

public class EdgeInsets {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public EdgeInsets() {
        this(0, 0, 0, 0);
    }

    public EdgeInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
