/*
 * Stand-in for the PDF SDK: the overlay over a free text annotation (selection handles), laid out
 * over the annotation's page rectangle.
 */
package com.pspdfkit.internal.views.annotations;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;

public class FreeTextOverlayView extends View {
    private FreeTextAnnotation annotation;
    public float scale = 1f;

    public FreeTextOverlayView(Context context, PdfConfiguration configuration) {
        super(context);
        setLayoutParams(new OverlayLayoutParams(new RectF()));
    }

    public void setAnnotation(FreeTextAnnotation annotation) {
        this.annotation = annotation;
        setLayoutParams(new OverlayLayoutParams(annotation.getBoundingBox(new RectF())));
    }

    public void refresh() {
        invalidate();
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void recycle() {
        annotation = null;
    }

    public void updatePageMatrix(Matrix pageMatrix, float scale) {
        this.scale = scale;
        invalidate();
    }
}
