/*
 * Defers an animated show or hide of one view owned by a PdfUiImpl, so the change can be posted
 * rather than run inline.
 */
package com.pspdfkit.internal.ui;

import android.view.View;

// Runs the view task selected by lambdaId.
public final class CLambda12 implements Runnable {
    public final int lambdaId;
    public final PdfUiImpl ui;
    public final View view;

    public CLambda12(PdfUiImpl ui, View view, int lambdaId) {
        this.lambdaId = lambdaId;
        this.ui = ui;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Id 0 shows the view, and every other id hides it.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.showViewAnimated(this.ui, this.view);
                return;
            default:
                PdfUiImpl.hideViewAnimated(this.ui, this.view);
                return;
        }
    }
}
