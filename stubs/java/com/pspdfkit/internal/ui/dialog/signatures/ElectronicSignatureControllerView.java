/*
 * Stand-in for the PDF SDK: the electronic signature view, which keeps the subscription of its
 * pending work so that it can be cancelled.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.CompletableSubject;

public class ElectronicSignatureControllerView {
    public Disposable pendingWork;

    public static void $r8$lambda$Qj7wSAJjWlihEMz0VgRvMpCOgZQ(ElectronicSignatureControllerView view, CompletableSubject done, Disposable work) {
        view.pendingWork = work;
    }
}
