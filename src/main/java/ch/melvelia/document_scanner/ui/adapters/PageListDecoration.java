package ch.melvelia.document_scanner.ui.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a gap of the given pixels on both sides of every page. The first and the last page get a gap
 * on both sides that fills the list beside them, so that they too can be centred: the pager centres
 * a page with its gaps, and the list can't scroll before the first or past the last page.
 */
public class PageListDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public PageListDecoration(int offset) {
        mOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int gap = mOffset;
        if (position == 0 || position == state.getItemCount() - 1) {
            gap = Math.max(mOffset, (parent.getWidth() - view.getLayoutParams().width) / 2);
        }
        outRect.left = gap;
        outRect.right = gap;
    }
}
