/*
 * Builds the single-choice colour dialog for the shared document's current page. The list starts
 * on the page's present setting, and each tap only records its index in selectedItem.
 * ColorAdjustmentConfirmListener applies that index on OK; Cancel closes the dialog and nothing
 * changes.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;

/**
 * Lets the user choose the colour filter of the current page; OK applies it.
 */
public class ColorAdjustmentFragment extends DialogFragment {

    /** Index in the order original, black-white, grey, magic, parchment. */
    int selectedItem;

    /**
     * Creates the dialog each time the fragment needs one; the texts come from SML10n, so host
     * overrides of these keys show here.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SML10n translator = SML10n.getSharedInstance();
        // The confirm listener's switch maps this row order back to ColorAdjust values, so the two
        // must change together.
        String[] items = {
                translator.getWord(TranslationKeys.SMLabelColorOriginal),
                translator.getWord(TranslationKeys.SMLabelColorBlackWhite),
                translator.getWord(TranslationKeys.SMLabelColorGrey),
                translator.getWord(TranslationKeys.SMLabelColorMagic),
                translator.getWord(TranslationKeys.SMLabelColorParchment)};
        // The ordinal serves as the list index, so the ColorAdjust constants must be declared in
        // the same order as these rows for the right row to start checked.
        selectedItem = ScanManager.getInstance().getDocument().getCurrentPage().getColorAdjust().ordinal();
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap only updates the field; the page stays unchanged until OK.
                        selectedItem = which;
                    }
                })
                .setPositiveButton(translator.getWord(TranslationKeys.SMLabelGeneralOK), new ColorAdjustmentConfirmListener(this))
                .setNegativeButton(translator.getWord(TranslationKeys.SMLabelGeneralCancel), null)
                .create();
    }
}
