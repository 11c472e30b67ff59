/*
 * Keeps the four corner points of the editable quadrilateral in one process-wide instance, which
 * the rectangle and every side reach through getInstance. Corners are read and replaced by index,
 * and sides refer to corners only by index, so all readers and writers see the same points.
 */
package ch.melvelia.document_scanner.scanBorderEdit;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SMEdgePointsHolder {

    private static SMEdgePointsHolder instance;
    private List<PointF> edgePoints = new ArrayList<>();

    private SMEdgePointsHolder() {
        edgePoints.add(new PointF());
        edgePoints.add(new PointF());
        edgePoints.add(new PointF());
        edgePoints.add(new PointF());
    }

    /**
     * Creates the instance lazily; the lock keeps two first callers from building separate
     * holders.
     */
    public static synchronized SMEdgePointsHolder getInstance() {
        if (instance == null) {
            instance = new SMEdgePointsHolder();
        }
        return instance;
    }

    /**
     * Returns copies, so changing the list or its points leaves the held corners untouched.
     */
    public synchronized ArrayList<PointF> getAllEdgePoints() {
        ArrayList<PointF> editPoints = new ArrayList<>();
        Iterator<PointF> iterator = this.edgePoints.iterator();

        while(iterator.hasNext()) {
            PointF currentPoint = iterator.next();
            editPoints.add(new PointF(currentPoint.x, currentPoint.y));
        }

        return editPoints;
    }

    /**
     * Compares squared distances, which rank the same as true distances; on a tie the earlier
     * corner wins. Finger (1,1) against corners (0,0) and (10,0) gives 2 and 82, so index 0.
     */
    public int getIndexOfNearestPoint(PointF pointOnBorder) {
        PointF returnPoint = new PointF();
        float smallestDistance = Float.MAX_VALUE;
        Iterator<PointF> iter = this.edgePoints.iterator();
        while(iter.hasNext()) {
            PointF currentBorderPoint = iter.next();
            // squared distance
            float pythLength = (pointOnBorder.y - currentBorderPoint.y) * (pointOnBorder.y - currentBorderPoint.y) + (pointOnBorder.x - currentBorderPoint.x) * (pointOnBorder.x - currentBorderPoint.x);
            if (pythLength < smallestDistance) {
                smallestDistance = pythLength;
                returnPoint = currentBorderPoint;
            }
        }
        return this.edgePoints.indexOf(returnPoint);
    }

    public synchronized void setPointAtIndex(PointF point, int index) {
        if (index <= 4 && index >= 0) {
            // Stores the caller's object itself, so later edits to that PointF also move the
            // corner.
            this.edgePoints.set(index, point);
        } else {
            throw sneakyThrow(new Exception("Invalid index"));
        }
    }


    public synchronized int getIndexOfPoint(PointF givenPoint) {
        return this.edgePoints.indexOf(givenPoint);
    }


    public synchronized PointF getPointAtIndex(int index) {
        return this.edgePoints.get(index);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
