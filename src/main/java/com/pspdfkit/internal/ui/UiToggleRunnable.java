/*
 * Toggles the user interface when run, but only while a fragment exists and is not in its special
 * mode.
 */
package com.pspdfkit.internal.ui;

class UiToggleRunnable implements Runnable {
    final PdfUiImpl ui;

    UiToggleRunnable(PdfUiImpl ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        if (this.ui.fragment != null && !this.ui.fragment.isInSpecialMode()) {
            this.ui.toggleUserInterface();
        }
    }
}
