/*
 * Stand-in for the PDF SDK: the viewer's view switcher.
 */
package com.pspdfkit.internal;

import com.pspdfkit.ui.PSPDFKitViews;

public interface bj {
    void toggleView(PSPDFKitViews.Type type, long delayMillis);
}
