/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centred in the RecyclerView
 * instead of aligned to an edge. smoothScrollToPosition hands a CenterSmoothScroller to
 * startSmoothScroll.
 */
package ch.melvelia.document_scanner.dragComponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CenterLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The scroller gets this manager so it can ask for the scroll direction toward the target.
        CenterSmoothScroller smoothScroller = new CenterSmoothScroller(this, recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
