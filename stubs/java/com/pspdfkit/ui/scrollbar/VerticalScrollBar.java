/*
 * Stand-in for the PDF SDK: the vertical scroll bar, which shows its indicator.
 */
package com.pspdfkit.ui.scrollbar;

import android.view.View;

public class VerticalScrollBar {
    public View indicator;

    public static void updateScrollIndicator(VerticalScrollBar bar, View indicator) {
        bar.indicator = indicator;
        indicator.setVisibility(View.VISIBLE);
    }
}
