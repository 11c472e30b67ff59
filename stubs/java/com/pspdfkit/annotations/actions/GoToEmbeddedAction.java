/*
 * Stand-in for the PDF SDK: an action that opens a file embedded in the document.
 */
package com.pspdfkit.annotations.actions;

public class GoToEmbeddedAction extends Action {
    private final String pdfPath;
    private final int pageIndex;
    private final boolean newWindow;

    public GoToEmbeddedAction(String pdfPath, int pageIndex, boolean newWindow) {
        this.pdfPath = pdfPath;
        this.pageIndex = pageIndex;
        this.newWindow = newWindow;
    }

    @Override
    public ActionType getType() {
        return ActionType.GOTO_EMBEDDED;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isNewWindow() {
        return newWindow;
    }
}
