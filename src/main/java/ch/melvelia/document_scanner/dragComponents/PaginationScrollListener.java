/*
 * Snaps a horizontal page list to a single page when scrolling stops and records that page as the
 * current page of the scan document. onScrolled remembers the last direction, and
 * onScrollStateChanged picks the target page once the list is idle. jumpToPosition marks the next
 * idle event as programmatic, so that event neither snaps nor changes the current page.
 */
package ch.melvelia.document_scanner.dragComponents;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.melvelia.document_scanner.model.ScanManager;

public class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager linearLayoutManager;
    private boolean scrollingLeft;
    private int pxOffset;
    /**
     * Set by jumpToPosition and cleared at the next idle event.
     */
    private boolean scrolledProgrammatically = false;

    public PaginationScrollListener(LinearLayoutManager linearLayoutManager, int pxOffset) {
        this.linearLayoutManager = linearLayoutManager;
        this.pxOffset = pxOffset;
    }

    public void jumpToPosition(int position) {
        this.scrolledProgrammatically = true;
        this.linearLayoutManager.scrollToPositionWithOffset(position, pxOffset);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastFullElementPos;
            int firstElementPos = linearLayoutManager.findFirstVisibleItemPosition();
            int lastElementPos = linearLayoutManager.findLastVisibleItemPosition();
            int firstFullElementPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastFullALementPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // If exactly one item is fully visible, that item is the target. Otherwise the target
            // follows the scroll direction: the last visible item when scrolling right or not
            // moving, the first visible item when scrolling left.
            if(firstFullElementPos != RecyclerView.NO_POSITION && lastFullALementPos != RecyclerView.NO_POSITION && firstFullElementPos == lastFullALementPos) {
                lastFullElementPos = firstFullElementPos;
            } else if (!scrollingLeft) {
                lastFullElementPos = lastElementPos;
            } else {
                lastFullElementPos = firstElementPos;
            }
            if(scrolledProgrammatically) {
                this.scrolledProgrammatically = false;
            } else {
                this.linearLayoutManager.smoothScrollToPosition(recyclerView, null, lastFullElementPos);
                ScanManager.getInstance().getDocument().setCurrentPageIndex(lastFullElementPos);
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Negative dx means a scroll toward the start; dx of 0 counts as not left.
        this.scrollingLeft = dx < 0;
    }
}
