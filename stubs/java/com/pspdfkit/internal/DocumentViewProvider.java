/*
 * Stand-in for the PDF SDK: runs actions on a fragment's document view.
 */
package com.pspdfkit.internal;

import com.pspdfkit.internal.views.document.DocumentView;

public interface DocumentViewProvider {
    interface Action {
        void execute(DocumentView documentView);
    }
}
