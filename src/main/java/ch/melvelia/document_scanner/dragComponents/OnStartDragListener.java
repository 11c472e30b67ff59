/*
 * Callback given a RecyclerView row holder, used to start dragging that row.
 */
package ch.melvelia.document_scanner.dragComponents;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
