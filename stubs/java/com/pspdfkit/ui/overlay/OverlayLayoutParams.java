/*
 * Stand-in for the PDF SDK: layout parameters of a view placed over a PDF rectangle of a page.
 */
package com.pspdfkit.ui.overlay;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ViewGroup;

public class OverlayLayoutParams extends ViewGroup.LayoutParams {
    public final PageRect pageRect;

    public OverlayLayoutParams(RectF pdfRect) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        pageRect = new PageRect(pdfRect);
    }

    /** A rectangle in PDF points and where it lies on screen. */
    public static class PageRect {
        private final RectF pdfRect;
        private final RectF screenRect = new RectF();

        PageRect(RectF pdfRect) {
            this.pdfRect = new RectF(pdfRect);
        }

        public RectF getScreenRect() {
            return screenRect;
        }

        public void updatePageRect(Matrix pageMatrix) {
            pageMatrix.mapRect(screenRect, pdfRect);
        }
    }
}
