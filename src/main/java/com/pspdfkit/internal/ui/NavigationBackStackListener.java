/*
 * Mirrors the UI's navigation history onto its back and forward buttons whenever the back stack
 * changes. A button is visible only when navigation buttons are enabled and the history has an
 * item in that direction. The button group is then shown or hidden depending on whether any item
 * exists.
 */
package com.pspdfkit.internal.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.navigation.NavigationBackStack;

class NavigationBackStackListener implements NavigationBackStack.BackStackListener<NavigationBackStack.NavigationItem> {
    final PdfUiImpl ui;

    NavigationBackStackListener(PdfUiImpl ui) {
        this.ui = ui;
    }

    @Override
    public void onBackStackChanged() {
        // When navigation buttons are disabled, both buttons become invisible and the group's show
        // or hide step is skipped.
        if (!this.ui.isNavigationButtonsEnabled()) {
            if (this.ui.views.getNavigateBackButton() != null) {
                this.ui.views.getNavigateBackButton().setVisibility(View.INVISIBLE);
            }
            if (this.ui.views.getNavigateForwardButton() != null) {
                this.ui.views.getNavigateForwardButton().setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (this.ui.views.getNavigateBackButton() != null) {
            if (this.ui.navigationHistory.getBackItem() != null) {
                this.ui.views.getNavigateBackButton().setVisibility(View.VISIBLE);
            } else {
                this.ui.views.getNavigateBackButton().setVisibility(View.INVISIBLE);
            }
        }
        if (this.ui.views.getNavigateForwardButton() != null) {
            if (this.ui.navigationHistory.getForwardItem() != null) {
                this.ui.views.getNavigateForwardButton().setVisibility(View.VISIBLE);
            } else {
                this.ui.views.getNavigateForwardButton().setVisibility(View.INVISIBLE);
            }
        }
        // For example, a back item with no forward item gives a visible back button, an invisible
        // forward button and a shown group. With neither item, the group is hidden.
        if (this.ui.navigationHistory.getBackItem() == null && this.ui.navigationHistory.getForwardItem() == null) {
            this.ui.hideNavigationButtons(true);
        } else {
            this.ui.showNavigationButtons(true);
        }
    }

    /**
     * Individual visits need no action here, since button state follows only back-stack changes.
     */
    @Override
    public void visitedItem(@NonNull NavigationBackStack.NavigationItem navigationItem) {
    }
}
