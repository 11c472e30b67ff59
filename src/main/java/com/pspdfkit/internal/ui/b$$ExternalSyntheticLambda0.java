/*
 * Adapts six different two-argument callbacks to an RxJava Consumer. The constructor stores a case
 * index and two captured objects. accept casts them together with the emitted value and passes all
 * three to the static method that the index selects. Index 0 is the case that b uses to open an
 * embedded file once it has been found. The other cases route to signature, form, PdfFragment and
 * SharingMenu code.
 */
package com.pspdfkit.internal.ui;

import com.pspdfkit.annotations.actions.GoToEmbeddedAction;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.files.EmbeddedFile;
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureControllerView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.actionmenu.SharingMenu;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.CompletableSubject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public final class b$$ExternalSyntheticLambda0 implements Consumer {
  /**
   * Chooses the case in accept and is fixed at construction; any value other than 0 to 4 falls
   * through to the SharingMenu case.
   */
  public final int $r8$classId;
  /**
   * f$0 is always an instance of the class whose static helper receives the call, and f$1 is the
   * extra captured argument; both are cast only inside accept, so a wrong type fails there with
   * ClassCastException.
   */
  public final Object f$0;
  public final Object f$1;

  public b$$ExternalSyntheticLambda0(final int classId, final Object first, final Object second) {
    this.$r8$classId = classId;
    this.f$0 = first;
    this.f$1 = second;
  }

  /**
   * The emitted value is always passed last, and its type depends on the case, for example an
   * EmbeddedFile for case 0 or an Integer for cases 3 and 4.
   */
  @Override public final void accept(final Object value) {
    switch (this.$r8$classId) {
      case 0: {
        b.$r8$lambda$gLflo1Gy447orNe_tgZWMUh_Ikw(((b) this.f$0), ((GoToEmbeddedAction) this.f$1), ((EmbeddedFile) value));
        return;
      }
      case 1: {
        ElectronicSignatureControllerView.$r8$lambda$Qj7wSAJjWlihEMz0VgRvMpCOgZQ(((ElectronicSignatureControllerView) this.f$0), ((CompletableSubject) this.f$1), ((Disposable) value));
        return;
      }
      case 2: {
        com.pspdfkit.internal.views.forms.f.$r8$lambda$VzZprlH7Rn_XscJ0g9Ypl9omHu4(((com.pspdfkit.internal.views.forms.f) this.f$0), ((String) this.f$1), ((Boolean) value));
        return;
      }
      case 3: {
        PdfFragment.$r8$lambda$dkS6Aai5kXQXAdOlEJk7Is8ckRw(((PdfFragment) this.f$0), ((TextSelection) this.f$1), ((Integer) value));
        return;
      }
      case 4: {
        PdfFragment.$r8$lambda$1imIrVUsRXQ9e4_soc1ieSYe3Jc(((PdfFragment) this.f$0), ((Collection) this.f$1), ((Integer) value));
        return;
      }
      default: {
        SharingMenu.$r8$lambda$Yf27PgkbQP8xOQz3BL9S9Y7G6b0(((SharingMenu) this.f$0), ((Callable) this.f$1), ((List) value));
        return;
      }
    }
  }
}
