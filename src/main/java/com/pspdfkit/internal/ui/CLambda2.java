/*
 * Packages a visibility change as a Runnable. The captured boolean is forwarded to one setter
 * chosen by id, so callers can post show or hide requests for the toolbar, navigation, thumbnail
 * bar, tab bar or scrollbar.
 */
package com.pspdfkit.internal.ui;

// Runs the task selected by lambdaId with the captured flag.
public final class CLambda2 implements Runnable {
    public final int lambdaId;
    public final Object target;
    public final boolean value;

    public CLambda2(Object target, boolean value, int lambdaId) {
        this.lambdaId = lambdaId;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Ids 0 to 4 need a PdfUiImpl target. Any other id expects a PdfUiDelegate and passes the
        // flag to its setViewsVisible; for example, new CLambda2(delegate, false, 5) makes that
        // call with false.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.setToolbarVisible((PdfUiImpl) this.target, this.value);
                return;
            case 1:
                PdfUiImpl.setNavigationVisible((PdfUiImpl) this.target, this.value);
                return;
            case 2:
                PdfUiImpl.setThumbnailBarVisible((PdfUiImpl) this.target, this.value);
                return;
            case 3:
                PdfUiImpl.setTabBarVisible((PdfUiImpl) this.target, this.value);
                return;
            case 4:
                PdfUiImpl.setScrollbarVisible((PdfUiImpl) this.target, this.value);
                return;
            default:
                PdfUiDelegate.setViewsVisible((PdfUiDelegate) this.target, this.value);
                return;
        }
    }
}
