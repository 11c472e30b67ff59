/*
 * Carries a target and one argument into a Runnable, so a two-argument call can be posted to run
 * later. The id picks the static method and decides how both captured objects are cast. Callers
 * range over the UI, sharing, annotation, form and scrollbar code as well as androidx helpers.
 */
package com.pspdfkit.internal.ui;

import android.net.Uri;
import android.view.View;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;

import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.sharing.DocumentSharingController;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.ui.scrollbar.VerticalScrollBar;

// Runs the task selected by lambdaId with two captured values.
public final class CLambda8 implements Runnable {
    public final int lambdaId;
    public final Object target;
    public final Object argument;

    public CLambda8(int lambdaId, Object target, Object argument) {
        this.lambdaId = lambdaId;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Casts happen only when run is called. A target or argument of the wrong type for the id
        // therefore surfaces as a ClassCastException on the thread that runs it, not at
        // construction.
        switch (this.lambdaId) {
            case 0:
                PdfUiImpl.runAfterLayout((PdfUiImpl) this.target, (Runnable) this.argument);
                return;
            case 1:
                TrustedWebActivityServiceConnectionPool.$r8$lambda$UnV68pH1fPB4ehvH7n0YXCAXMiI((TrustedWebActivityServiceConnectionPool) this.target, (Uri) this.argument);
                return;
            case 2:
                ViewTransition.$r8$lambda$R5MnrVoAl7eqn8MpswIds_XSqNs((ViewTransition) this.target, (View[]) this.argument);
                return;
            case 3:
                DocumentSharingManager.onProcessorProgress((DocumentSharingController) this.target, (PdfProcessor.ProcessorProgress) this.argument);
                return;
            case 4:
                // The argument is passed without a cast here, so any object type is accepted for
                // the annotation controller.
                com.pspdfkit.internal.views.annotations.AnnotationViewController.onContentChanged((com.pspdfkit.internal.views.annotations.AnnotationViewController) this.target, this.argument);
                return;
            case 5:
                com.pspdfkit.internal.views.forms.FormTextController.onTextChanged((com.pspdfkit.internal.views.forms.FormTextController) this.target, (CharSequence) this.argument);
                return;
            // Any id above 5 or below 0 updates the scroll indicator of the VerticalScrollBar
            // target for the given view.
            default:
                VerticalScrollBar.updateScrollIndicator((VerticalScrollBar) this.target, (View) this.argument);
                return;
        }
    }
}
