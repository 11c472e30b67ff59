/*
 * Stand-in for the PDF SDK: the outline view, of which only its pager adapter is used.
 */
package com.pspdfkit.ui;

public class PdfOutlineView {
    public static class OutlinePagerAdapter {
        public int visibilityRefreshes;

        public void refreshItemsVisibility() {
            visibilityRefreshes++;
        }
    }
}
