/*
 * Turns a global-layout event into one of two actions. Id 0 passes the target, taken as a
 * PdfUiImpl, to its layout handler; any other id runs the target as a Runnable.
 */
package com.pspdfkit.internal.ui;

import android.view.ViewTreeObserver;

// Runs the layout callback selected by lambdaId.
public final class CLambda0 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int lambdaId;
    public final Object target;

    public CLambda0(int lambdaId, Object target) {
        this.lambdaId = lambdaId;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // The cast of the target depends on the id, so pairing an id with the wrong target type
        // fails with ClassCastException at layout time.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.handleGlobalLayout((PdfUiImpl) this.target);
                return;
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
