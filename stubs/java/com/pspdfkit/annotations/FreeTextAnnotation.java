/*
 * Stand-in for the PDF SDK: a free text annotation (text, insets, rotation).
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import com.pspdfkit.utils.EdgeInsets;

public class FreeTextAnnotation extends Annotation {
    public String contents;
    public int rotation;
    public EdgeInsets textInsets = new EdgeInsets();

    public FreeTextAnnotation(RectF boundingBox, String contents) {
        super(boundingBox);
        this.contents = contents;
    }

    public EdgeInsets getTextInsets() {
        return textInsets;
    }

    public int getRotation() {
        return rotation;
    }
}
