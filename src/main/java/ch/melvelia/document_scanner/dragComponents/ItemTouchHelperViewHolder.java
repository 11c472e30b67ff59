/*
 * Two no-argument callbacks for a list row: one when the row is selected and one when that
 * selection is cleared.
 */
package ch.melvelia.document_scanner.dragComponents;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
