package com.pspdfkit.internal.ui;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.PdfActivityViews;
import com.pspdfkit.ui.navigation.NavigationBackStack;

class NavigationBackStackListener implements NavigationBackStack.BackStackListener<NavigationBackStack.NavigationItem> {
    final PdfUiImpl ui;

    NavigationBackStackListener(PdfUiImpl ui) {
        this.ui = ui;
    }

    @Override
    public void onBackStackChanged() {
        if (!this.ui.isNavigationButtonsEnabled()) {
            if (((PdfActivityViews) this.ui.views).getNavigateBackButton() != null) {
                ((PdfActivityViews) this.ui.views).getNavigateBackButton().setVisibility(4);
            }
            if (((PdfActivityViews) this.ui.views).getNavigateForwardButton() != null) {
                ((PdfActivityViews) this.ui.views).getNavigateForwardButton().setVisibility(4);
            }
            return;
        }
        if (((PdfActivityViews) this.ui.views).getNavigateBackButton() != null) {
            if (this.ui.navigationHistory.getBackItem() != null) {
                ((PdfActivityViews) this.ui.views).getNavigateBackButton().setVisibility(0);
            } else {
                ((PdfActivityViews) this.ui.views).getNavigateBackButton().setVisibility(4);
            }
        }
        if (((PdfActivityViews) this.ui.views).getNavigateForwardButton() != null) {
            if (this.ui.navigationHistory.getForwardItem() != null) {
                ((PdfActivityViews) this.ui.views).getNavigateForwardButton().setVisibility(0);
            } else {
                ((PdfActivityViews) this.ui.views).getNavigateForwardButton().setVisibility(4);
            }
        }
        if (this.ui.navigationHistory.getBackItem() == null && this.ui.navigationHistory.getForwardItem() == null) {
            this.ui.hideNavigationButtons(true);
        } else {
            this.ui.showNavigationButtons(true);
        }
    }

    @Override
    public void visitedItem(@NonNull NavigationBackStack.NavigationItem navigationItem) {
    }
}
