/*
 * Stand-in for the PDF SDK: the kinds of viewer views that can be toggled.
 */
package com.pspdfkit.ui;

public interface PSPDFKitViews {
    enum Type {
        VIEW_SEARCH, VIEW_OUTLINE
    }
}
