/*
 * Callback for moving a list item from one position to another, with a boolean outcome, and for
 * dismissing the item at a position.
 */
package ch.melvelia.document_scanner.dragComponents;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
