package ch.melvelia.document_scanner.scanBorderEdit;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SMEdgePointsHolder {

    private static SMEdgePointsHolder instance;
    private List edgePoints = new ArrayList<PointF>();

    private SMEdgePointsHolder() {
        edgePoints.add(new PointF());
        edgePoints.add(new PointF());
        edgePoints.add(new PointF());
        edgePoints.add(new PointF());
    }

    public static synchronized SMEdgePointsHolder getInstance() {
        if (instance == null) {
            instance = new SMEdgePointsHolder();
        }
        return instance;
    }

    public synchronized ArrayList getAllEdgePoints() {
        ArrayList editPoints = new ArrayList();
        Iterator iterator = this.edgePoints.iterator();

        while(iterator.hasNext()) {
            PointF currentPoint = (PointF)iterator.next();
            editPoints.add(new PointF(currentPoint.x, currentPoint.y));
        }

        return editPoints;
    }

    public int getIndexOfNearestPoint(PointF pointOnBorder) {
        PointF returnPoint = new PointF();
        float smallestDistance = Float.MAX_VALUE;
        Iterator iter = this.edgePoints.iterator();
        while(iter.hasNext()) {
            PointF currentBorderPoint = (PointF)iter.next();
            // squared distance
            float pythLength = (pointOnBorder.y - currentBorderPoint.y) * (pointOnBorder.y - currentBorderPoint.y) + (pointOnBorder.x - currentBorderPoint.x) * (pointOnBorder.x - currentBorderPoint.x);
            if (pythLength < smallestDistance) {
                smallestDistance = pythLength;
                returnPoint = currentBorderPoint;
            }
        }
        int index = this.edgePoints.indexOf(returnPoint);
        return index;
    }

    public synchronized void setPointAtIndex(PointF point, int index) {
        if (index <= 4 && index >= 0) {
            this.edgePoints.set(index, point);
        } else {
            throw sneakyThrow(new Exception("Invalid index"));
        }
    }


    public synchronized int getIndexOfPoint(PointF givenPoint) {
        return this.edgePoints.indexOf(givenPoint);
    }


    public synchronized PointF getPointAtIndex(int index) {
        PointF returnPoint = (PointF)this.edgePoints.get(index);
        return returnPoint;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
