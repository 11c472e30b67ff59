package ch.melvelia.document_scanner.ui.adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a gap of the given pixels on both sides of every page.
 */
public class PageListDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public PageListDecoration(int offset) {
        mOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mOffset;
        outRect.right = mOffset;
    }
}
