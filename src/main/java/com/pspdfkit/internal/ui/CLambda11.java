/*
 * Gathers stateless RxJava consumers for many components in one class. The constructor fixes an
 * id, and accept routes each emitted value to one static handler, most of them error callbacks
 * taking a Throwable. Only the id is stored and no target is captured, so one instance can serve
 * any stream whose element type matches its branch.
 */
package com.pspdfkit.internal.ui;

import android.util.Pair;

import com.pspdfkit.document.ImageDocumentUtils;
import com.pspdfkit.document.checkpoint.PdfDocumentCheckpointer;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureListController;
import com.pspdfkit.internal.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.actionmenu.SharingMenu;
import com.pspdfkit.ui.thumbnail.PdfScrollableThumbnailBar;
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar;
import com.pspdfkit.ui.thumbnail.ThumbnailAdapter;

import io.reactivex.functions.Consumer;

// Consumes a value with the handler selected by lambdaId.
public final class CLambda11 implements Consumer {
    public final int lambdaId;

    public CLambda11(int lambdaId) {
        this.lambdaId = lambdaId;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Branch input types differ: ids 3 and 4 expect Boolean results, ids 8 and 13 expect a
        // Pair, and every other id expects a Throwable. A mismatched value fails with
        // ClassCastException before the handler runs.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.logError((Throwable) obj);
                return;
            case 1:
                ImageDocumentUtils.onImageDocumentError((Throwable) obj);
                return;
            case 2:
                PdfDocumentCheckpointer.onCheckpointSaveError((Throwable) obj);
                return;
            case 3:
                PdfDocumentCheckpointer.onCheckpointSaved((Boolean) obj);
                return;
            case 4:
                PdfDocumentCheckpointer.onCheckpointDeleted((Boolean) obj);
                return;
            case 5:
                PdfDocumentCheckpointer.onCheckpointDeleteError((Throwable) obj);
                return;
            case 6:
                com.pspdfkit.internal.ui.dialog.signatures.SignatureDialogController.onSignatureLoadError((Throwable) obj);
                return;
            case 7:
                SignatureListController.onSignaturesLoadError((Throwable) obj);
                return;
            case 8:
                ThumbnailGridRecyclerView.onThumbnailLoaded((Pair) obj);
                return;
            case 9:
                PdfFragment.logSaveError((Throwable) obj);
                return;
            case 10:
                PdfFragment.logLoadError((Throwable) obj);
                return;
            case 11:
                PdfFragment.logAnnotationError((Throwable) obj);
                return;
            case 12:
                SharingMenu.onSharingError((Throwable) obj);
                return;
            case 13:
                PdfScrollableThumbnailBar.onThumbnailRendered((Pair) obj);
                return;
            case 14:
                PdfStaticThumbnailBar.onThumbnailRenderError((Throwable) obj);
                return;
            // Any id not listed, such as 15 or -1, lands here and its value is handled as a
            // thumbnail load error.
            default:
                ThumbnailAdapter.onThumbnailLoadError((Throwable) obj);
                return;
        }
    }
}
