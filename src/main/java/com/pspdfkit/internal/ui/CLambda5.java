/*
 * Bundles several stateless callbacks behind one class, so one instance per id can serve as a
 * DocumentView action, an RxJava pair combiner, an outline-adapter action, a constraint-layout
 * interpolator or a window-insets listener. Only the integer id is stored. Each interface method
 * switches on it independently, so an id is meaningful only for the interface the instance is used
 * through.
 */
package com.pspdfkit.internal.ui;

import android.util.Pair;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.pspdfkit.internal.DocumentData;
import com.pspdfkit.internal.DocumentViewProvider;
import com.pspdfkit.internal.ListUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfOutlineView;

import io.reactivex.functions.BiFunction;

import java.util.List;

// Stateless callbacks of several types; lambdaId selects the body.
public final class CLambda5 implements Interpolator, OnApplyWindowInsetsListener, BiFunction, ListUtils.Action,
        DocumentViewProvider.Action {
    public final int lambdaId;

    public CLambda5(int lambdaId) {
        this.lambdaId = lambdaId;
    }

    @Override // com.pspdfkit.internal.DocumentViewProvider.Action
    public final void execute(DocumentView documentView) {
        // Id 12 attaches the document view to PdfFragment, and any other id detaches it.
        switch (this.lambdaId) {
            case 12:
                PdfFragment.attachDocumentView(documentView);
                return;
            default:
                PdfFragment.detachDocumentView(documentView);
                return;
        }
    }

    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object first, Object second) {
        // Each branch builds a Pair with the DocumentData first and the List second. An input of
        // another type fails the cast.
        switch (this.lambdaId) {
            case 11:
                return new Pair<>((DocumentData) first, (List) second);
            default:
                return new Pair<>((DocumentData) first, (List) second);
        }
    }

    /**
     * Ignores the id and refreshes item visibility on the given OutlinePagerAdapter, which makes
     * it usable as a per-element list action.
     */
    @Override // com.pspdfkit.internal.ListUtils.Action
    public final void apply(Object obj) {
        ((PdfOutlineView.OutlinePagerAdapter) obj).refreshItemsVisibility();
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        // Ids 1 to 6 each choose a specific Transition interpolation function, and any other id
        // uses the remaining one. The input fraction is passed through unchanged.
        switch (this.lambdaId) {
            case 1:
                return Transition.$r8$lambda$CTmQdYvAzbwqPbYmXKKHzcfxhy8(f);
            case 2:
                return Transition.$r8$lambda$Fe0xKkwgE1Zm2sr90qjBYb6gqK0(f);
            case 3:
                return Transition.$r8$lambda$2y6TlTJLX_ZX7on7V1Mv0YOmh2E(f);
            case 4:
                return Transition.$r8$lambda$8lLgbd07jtmvSR2560hJTuwv_oE(f);
            case 5:
                return Transition.$r8$lambda$kTqhkacDGl7bkJ_FxtRxR_k_Afw(f);
            case 6:
                return Transition.$r8$lambda$ul0kEsqd10SU52AIEAqa6fVAWO4(f);
            default:
                return Transition.$r8$lambda$Yi0tFJq43DAyzMLAvtaWRa7Xz_0(f);
        }
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Ids 0, 8 and 9 apply toolbar, navigation and thumbnail-bar insets, and every other id
        // applies content insets. The result is whatever insets the PdfUiImpl helper returns.
        switch (this.lambdaId) {
            case 0:
                return PdfUiImpl.applyToolbarInsets(view, windowInsetsCompat);
            case 8:
                return PdfUiImpl.applyNavigationInsets(view, windowInsetsCompat);
            case 9:
                return PdfUiImpl.applyThumbnailBarInsets(view, windowInsetsCompat);
            default:
                return PdfUiImpl.applyContentInsets(view, windowInsetsCompat);
        }
    }
}
