/*
 * Smooth scroller that computes the distance needed to bring a view's centre onto the centre of
 * the visible box.
 */
package ch.melvelia.document_scanner.dragComponents;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;

class CenterSmoothScroller extends LinearSmoothScroller {
    final CenterLayoutManager layoutManager;

    CenterSmoothScroller(CenterLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    @Nullable
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Box centre minus view centre, ignoring snapPreference. For a box from 0 to 1000 and a
        // view from 700 to 900, this gives 500 - 800 = -300.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
}
