/*
 * Wraps one PdfUiImpl step as a Runnable so it can be posted or scheduled, and the integer id
 * picks which static PdfUiImpl method receives the captured UI.
 */
package com.pspdfkit.internal.ui;

// Runs the task on the UI selected by lambdaId.
public final class CLambda1 implements Runnable {
    public final int lambdaId;
    public final PdfUiImpl ui;

    public CLambda1(PdfUiImpl ui, int lambdaId) {
        this.lambdaId = lambdaId;
        this.ui = ui;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Ids 1 and 5 both route to runUserInterfaceUpdate, and ids 0 and 2 to 4 each have their
        // own step. Every id outside 0 to 5, including negatives, falls through to
        // runDocumentRefresh.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.runDeferredUpdate(this.ui);
                return;
            case 1:
                PdfUiImpl.runUserInterfaceUpdate(this.ui);
                return;
            case 2:
                PdfUiImpl.runHideUserInterface(this.ui);
                return;
            case 3:
                PdfUiImpl.runShowUserInterface(this.ui);
                return;
            case 4:
                PdfUiImpl.runLayoutUpdate(this.ui);
                return;
            case 5:
                PdfUiImpl.runUserInterfaceUpdate(this.ui);
                return;
            default:
                PdfUiImpl.runDocumentRefresh(this.ui);
                return;
        }
    }
}
