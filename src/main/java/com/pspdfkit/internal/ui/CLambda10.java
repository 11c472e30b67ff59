/*
 * Bridges RxJava values to two handlers. Id 0 gives an Integer result plus a captured Runnable to
 * PdfUiImpl.runOnResult; other ids pass a Long tick to a captured TickHandler.
 */
package com.pspdfkit.internal.ui;

import io.reactivex.functions.Consumer;

// Consumes a value with the handler selected by lambdaId.
public final class CLambda10 implements Consumer {
    public final int lambdaId;
    public final Object target;

    public CLambda10(int lambdaId, Object target) {
        this.lambdaId = lambdaId;
        this.target = target;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // The emitted value is cast per branch, so the stream's element type must match the id or
        // the cast throws.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.runOnResult((Runnable) this.target, (Integer) obj);
                return;
            default:
                PdfUiDelegate.TickHandler.onTick((PdfUiDelegate.TickHandler) this.target, (Long) obj);
                return;
        }
    }
}
