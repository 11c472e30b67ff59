/*
 * Stand-in for the PDF SDK: the text of a free text annotation, drawn with a paint; in edit mode
 * it takes the text focus.
 */
package com.pspdfkit.internal.views.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;

public class FreeTextContentView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FreeTextAnnotation annotation;
    private AnnotationView.ChangeListener changeListener;
    private boolean editMode;
    private boolean applyAnnotationAlpha = true;
    private boolean drawBackground = true;
    public final Matrix pageMatrix = new Matrix();

    public FreeTextContentView(Context context, PdfDocument document, PdfConfiguration configuration, AnnotationConfigurationRegistry registry) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setApplyAnnotationAlpha(boolean applyAnnotationAlpha) {
        this.applyAnnotationAlpha = applyAnnotationAlpha;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public void setChangeListener(AnnotationView.ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public FreeTextAnnotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(FreeTextAnnotation annotation) {
        this.annotation = annotation;
        setLayoutParams(new OverlayLayoutParams(annotation.getBoundingBox(new RectF())));
        refresh();
    }

    /** The annotation's text changed. */
    public void setText(String text) {
        annotation.contents = text;
        invalidate();
        if (changeListener != null) {
            changeListener.onChange(null);
        }
    }

    public int getAnnotationBackgroundColor() {
        return drawBackground ? Color.WHITE : Color.TRANSPARENT;
    }

    public void updatePageMatrix(Matrix matrix, float scale) {
        pageMatrix.set(matrix);
    }

    public void refresh() {
        invalidate();
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void recycle() {
        annotation = null;
        changeListener = null;
    }

    /**
     * Unlike android.view.View, whose isInEditMode reports whether the view is being shown by a
     * developer tool's layout editor, this stub returns its own annotation edit flag, which
     * enterEditMode sets and exitEditMode clears.
     */
    @Override
    public boolean isInEditMode() {
        return editMode;
    }

    public boolean enterEditMode() {
        if (editMode || annotation == null) {
            return false;
        }
        editMode = true;
        return true;
    }

    public void exitEditMode() {
        editMode = false;
        clearFocus();
    }

    public boolean canInteract() {
        return annotation != null;
    }

    public boolean setTextFocus(boolean giveFocus) {
        if (!giveFocus) {
            clearFocus();
            return true;
        }
        return editMode && requestFocus();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (annotation != null && annotation.contents != null) {
            textPaint.setAlpha(applyAnnotationAlpha ? Math.round(annotation.getAlpha() * 255) : 255);
            canvas.drawText(annotation.contents, 0, textPaint.getTextSize(), textPaint);
        }
    }
}
