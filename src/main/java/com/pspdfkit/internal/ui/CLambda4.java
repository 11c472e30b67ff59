/*
 * Routes clicks on the navigation controls to PdfUiImpl and passes along the clicked view.
 */
package com.pspdfkit.internal.ui;

import android.view.View;

// Handles the click selected by lambdaId.
public final class CLambda4 implements View.OnClickListener {
    public final int lambdaId;
    public final PdfUiImpl ui;

    public CLambda4(PdfUiImpl ui, int lambdaId) {
        this.lambdaId = lambdaId;
        this.ui = ui;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Id 0 handles a back click, and every other id is treated as a forward click.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.onNavigateBackClicked(this.ui, view);
                return;
            default:
                PdfUiImpl.onNavigateForwardClicked(this.ui, view);
                return;
        }
    }
}
