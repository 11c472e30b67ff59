/*
 * Stand-in for the PDF SDK: the page facts of an annotation (page rotation and laid out content).
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

public class AnnotationInternal {
    public int pageRotation;
    public RectF contentSize;
    public boolean flippedContentSize;

    public int getPageRotation() {
        return pageRotation;
    }

    public RectF getContentSize(RectF buffer) {
        if (contentSize == null) {
            return null;
        }
        buffer.set(contentSize);
        return buffer;
    }

    public boolean needsFlippedContentSize() {
        return flippedContentSize;
    }
}
