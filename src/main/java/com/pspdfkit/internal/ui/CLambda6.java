/*
 * Defers an immediate visibility step on a single view to PdfUiImpl helpers, without holding any
 * UI reference.
 */
package com.pspdfkit.internal.ui;

import android.view.View;

// Runs the view task selected by lambdaId.
public final class CLambda6 implements Runnable {
    public final int lambdaId;
    public final View view;

    public CLambda6(View view, int lambdaId) {
        this.lambdaId = lambdaId;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Id 0 hides the view, id 1 shows it, and any other id resets it.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.hideView(this.view);
                return;
            case 1:
                PdfUiImpl.showView(this.view);
                return;
            default:
                PdfUiImpl.resetView(this.view);
                return;
        }
    }
}
