/*
 * Stand-in for the PDF SDK: a view that shows one annotation over a page.
 */
package com.pspdfkit.internal.views.annotations;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.pspdfkit.annotations.Annotation;

public interface AnnotationView {
    interface ChangeListener {
        void onChange(AnnotationView view);
    }

    void setChangeListener(ChangeListener changeListener);

    void refresh();

    void refreshLayout();

    View asView();

    void setAnnotation(Annotation annotation);

    Annotation getAnnotation();

    void updatePageMatrix(Matrix documentMatrix, float newScale);

    boolean setTextFocus(boolean giveFocus);

    boolean canInteract();

    boolean enterEditMode();

    void exitEditMode();

    boolean shouldRender(RectF visibleRect);

    int getApproximateMemoryUsage();
}
