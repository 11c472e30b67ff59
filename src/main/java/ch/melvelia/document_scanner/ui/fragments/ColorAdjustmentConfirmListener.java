/*
 * Runs when OK is pressed in the colour dialog. It turns the fragment's chosen index into a
 * ColorAdjust on the shared document's current page, then hands the whole document to
 * ImageProcessingManager.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.content.DialogInterface;

import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;

/**
 * Applies the selected color adjustment to the current page and reprocesses the document.
 */
class ColorAdjustmentConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Read only at click time, so the last row the user tapped before OK is the one applied.
     */
    final ColorAdjustmentFragment fragment;


    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Indices follow the row order of ColorAdjustmentFragment's list: 1 black-white, 2 grey, 3
        // magic, 4 parchment. Index 0 and any other value fall to the default and set ORIG;
        // picking "Grey" gives 2 and thus GREY.
        switch (fragment.selectedItem){
            case 1:
                ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.BLACK_WHITE);
                break;
            case 2:
                ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.GREY);
                break;
            case 3:
                ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.MAGIC_COLOR);
                break;
            case 4:
                ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.PARCHMENT_COLOR);
                break;
            default:
                ScanManager.getInstance().getDocument().getCurrentPage().setColorAdjust(SMPageModel.ColorAdjust.ORIG);
                break;

        }
        // Processing starts after the page's setting has changed, so it sees the new adjustment;
        // the whole document is passed, not only the edited page.
        ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());
    }
    ColorAdjustmentConfirmListener( final ColorAdjustmentFragment fragment ){
        this.fragment = fragment;
    }
}
