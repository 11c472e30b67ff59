/*
 * Stand-in for the PDF SDK: a delegate of the viewer UI that shows its own views and counts
 * timer ticks.
 */
package com.pspdfkit.internal.ui;

import java.util.ArrayList;
import java.util.List;

public class PdfUiDelegate {
    public boolean viewsVisible = true;

    public static void setViewsVisible(PdfUiDelegate delegate, boolean visible) {
        delegate.viewsVisible = visible;
    }

    public static class TickHandler {
        public final List<Long> ticks = new ArrayList<>();

        public static void onTick(TickHandler handler, Long tick) {
            handler.ticks.add(tick);
        }
    }
}
