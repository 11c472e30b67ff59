package ch.melvelia.document_scanner.scanBorderEdit;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.Nullable;

import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This object is responsible for controlling the rectangle that is visible in the surface view for editing. It manages out of bounds locations and the sides of the rectange fix themselves if the activly draged point lands on a side that is crossed from the preview.
 */
public class SMBorderEditRectangle {

    private SMEdgePointsHolder sharedHolder;
    private static final String TAG = "BorderEditSurfaceView";
    public List<SMBorderEditSide> rectangleSides = new ArrayList<>();
    private Rect bounds;

    private int mActiveIndex;
    private SMBorderEditSide mActiveSide;


    /**
     * Initiates the rectangle with the points given and creates the four sides of it
     * @param p1 top left border edit point in preview
     * @param p2 top right border edit point in preview
     * @param p3 bottom right  border edit point in preview
     * @param p4 bottom left border edit point in preview
     */
    public SMBorderEditRectangle(PointF p1, PointF p2, PointF p3, PointF p4) {
        sharedHolder = SMEdgePointsHolder.getInstance();
        try{
            sharedHolder.setPointAtIndex(p1,0);
            sharedHolder.setPointAtIndex(p2,1);
            sharedHolder.setPointAtIndex(p3,2);
            sharedHolder.setPointAtIndex(p4,3);
        }catch(Exception e){
            e.printStackTrace();
        }
        rectangleSides.add(new SMBorderEditSide(0,1));
        rectangleSides.add(new SMBorderEditSide(1,2));
        rectangleSides.add(new SMBorderEditSide(2,3));
        rectangleSides.add(new SMBorderEditSide(3,0));
        checkForIntersection();
    }

    /**
     * Checks if the sides of the rectangle do intersect an then calls the function to fix this.
     */
    private void checkForIntersection() {
        for (int i = 0; i < rectangleSides.size() ; i++){
            for (int  j = i +1; j < rectangleSides.size(); j++){
                if (doLineSegmentsIntersect(rectangleSides.get(i),rectangleSides.get(j))){
                    fixIntersection();
                    return;
                }
            }
        }
    }

    /**
     * Does the Analitic Geomertrie thing to check if two of the sides of the rectangle do intersect
     */
    private boolean doLineSegmentsIntersect(SMBorderEditSide s1, SMBorderEditSide s2){
        PointF p0 = s1.getEdge1();
        PointF p1 = s1.getEdge2();
        PointF p2 = s2.getEdge1();
        PointF p3 = s2.getEdge2();
        float s1_x, s1_y, s2_x, s2_y;
        s1_x = p1.x - p0.x;     s1_y = p1.y - p0.y;
        s2_x = p3.x - p2.x;     s2_y = p3.y - p2.y;

        float s, t;
        float denom;
        denom = -s2_x * s1_y + s1_x * s2_y;


        if (Math.abs(denom) < Float.MIN_NORMAL){
            return false;
        }
        s = (-s1_y * (p0.x - p2.x) + s1_x * (p0.y - p2.y)) / (-s2_x * s1_y + s1_x * s2_y);
        t = ( s2_x * (p0.y - p2.y) - s2_y * (p0.x - p2.x)) / (-s2_x * s1_y + s1_x * s2_y);

        return !(s < 0.01 || s > 0.99 || t < 0.01 || t > 0.99);

    }

    /**
     * Fixing the intersection two neighbouring sides of the rectangle.
     * Is called by checkForIntersection. What it does:
     * - calculate the convex hull to get a 4-Point-Set (shape of the new rectangle)
     * - mae sure not to interfere with active index
     */
    private void fixIntersection() {
        ArrayList<PointF> newPoints = new ArrayList<PointF>();
        MelveliaDocumentScanner scanner = MelveliaDocumentScanner.getInstance();
        newPoints = scanner.convexHullForRectangle(sharedHolder.getAllEdgePoints());
        if (newPoints.size() == 4){
            try{
                PointF activePoint = new PointF();
                PointF sideMidPoint = new PointF();
                int index = mActiveIndex;
                if (index != -1){
                    activePoint = new PointF(sharedHolder.getPointAtIndex(mActiveIndex).x, sharedHolder.getPointAtIndex(mActiveIndex).y);
                }else{
                    index = -1;
                }
                if (mActiveSide != null){
                    sideMidPoint = mActiveSide.getMidPoint();
                }

                sharedHolder.setPointAtIndex(newPoints.get(0),0);
                sharedHolder.setPointAtIndex(newPoints.get(1),1);
                sharedHolder.setPointAtIndex(newPoints.get(2),2);
                sharedHolder.setPointAtIndex(newPoints.get(3),3);

                if (index != -1){
                    mActiveIndex = sharedHolder.getIndexOfNearestPoint(activePoint);
                }
                if (mActiveSide != null){
                    mActiveSide = getNearestSide(sideMidPoint);
                }

                if (index == -1 && mActiveSide == null){
                    Log.d(TAG, "fixIntersection: nothing is active");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the side of the rectangle that has a mid point nearest to the given point
     */
    private SMBorderEditSide getNearestSide(PointF nearPoint) {
        SMBorderEditSide nearSide = null;
        float lengthOfShortestLine = Float.MAX_VALUE;
        Iterator<SMBorderEditSide> iter = rectangleSides.iterator();
        while(iter.hasNext()){
            SMBorderEditSide currentSide = iter.next();
            double distanceFromSide = distanceBetweenPoints(nearPoint,currentSide.getMidPoint());
            if (distanceFromSide < lengthOfShortestLine){
                lengthOfShortestLine = (float) distanceFromSide;
                nearSide = currentSide;
            }
        }
        return nearSide;
    }

    /**
     * Returns the second side that is sharing the point with the given side
     */
    @Nullable
    private SMBorderEditSide getNeighbour(PointF pointOnSide, SMBorderEditSide givenSide){
        PointF notNeighbourPoint = givenSide.getEdge1();
        if (pointOnSide.equals(givenSide.getEdge1())){
            notNeighbourPoint = givenSide.getEdge2();
        }
        Iterator<SMBorderEditSide> iter = rectangleSides.iterator();
        while(iter.hasNext()){
            SMBorderEditSide currentSide = iter.next();
            if (currentSide.containsPoint(pointOnSide) && !currentSide.containsPoint(notNeighbourPoint)){
                return currentSide;
            }
        }
        return null;
    }

    /**
     * Returns a Point that is on a given line defined by a point and a direction vector.
     * @param p1 A point on the line
     * @param dir the direction vector
     * @param lambda scaling factor
     * @return p1 + lambda * dir
     */
    private PointF pointOnLine(PointF p1, PointF dir, float lambda) {
        PointF returnPoint = new PointF();
        returnPoint.x = p1.x + (dir.x * lambda);
        returnPoint.y = p1.y + (dir.y * lambda);

        return returnPoint;
    }

    /**
     * Intersection of the line through p1 and p2 with the line through p3 and p4.
     * Only used internaly for fixing side dragg. Throws if the lines are parallel.
     */
    private PointF intersectionFromLinesDebug(PointF p1, PointF p2, PointF p3, PointF p4){
        PointF returnPoint = new PointF();

        float Px, Py, denom;
        denom = (p1.x - p2.x) * (p3.y - p4.y) - ((p1.y - p2.y) * (p3.x - p4.x));
        if (Math.abs(denom) < Float.MIN_NORMAL) {
            throw sneakyThrow(new Exception("Parallel lines to not have an intersection." + TAG + "Stack Trace: " + Thread.currentThread().getStackTrace()));
        }
        Px = ( (p1.x * p2.y - p1.y * p2.x) * (p3.x - p4.x) - (p1.x - p2.x) * (p3.x * p4.y - p3.y * p4.x) ) / denom;
        Py = ( (p1.x * p2.y - p1.y * p2.x) * (p3.y - p4.y) - (p1.y - p2.y) * (p3.x * p4.y - p3.y * p4.x) ) / denom;


        returnPoint.x = Px;
        returnPoint.y = Py;

        return returnPoint;
    }

    /**
     * Prvate Math helper funktion
     */
    private PointF directionVector(PointF p1, PointF p2){
        PointF returnPoint = new PointF();
        returnPoint.x = p2.x - p1.x;
        returnPoint.y = p2.y -p1.y;
        return returnPoint;
    }

    /**
     * Private MAth helper function
     */
    private double distanceBetweenPoints(PointF p1, PointF p2) {
        return Math.sqrt(((p1.x -p2.x) * (p1.x - p2.x)) + ((p1.y - p2.y) * (p1.y - p2.y)));
    }

    /**
     * Draggs a side to a specifc Point and fixes out of bounds movements such as the points will be bounded by the current bounds
     */
    public void draggSide(SMBorderEditSide draggedSide, PointF moveTo) {
        SMBorderEditSide leftNeighbour = getNeighbour(draggedSide.getEdge1(),draggedSide);
        SMBorderEditSide rightNeighbour = getNeighbour(draggedSide.getEdge2(), draggedSide);
        PointF dirToEdge1 = directionVector(draggedSide.getMidPoint(), draggedSide.getEdge1());
        PointF dirToEdge2 = directionVector(draggedSide.getMidPoint(), draggedSide.getEdge2());

        PointF P1 = pointOnLine(moveTo, dirToEdge1, 0.5f);
        PointF P2 = pointOnLine(moveTo, dirToEdge2, 0.5f);

        PointF edge1NeighbourNewPoint = intersectionFromLinesDebug(leftNeighbour.getEdge1(), leftNeighbour.getEdge2(), P1, P2);
        PointF edge2NeighbourNewPoint = intersectionFromLinesDebug(rightNeighbour.getEdge1(), rightNeighbour.getEdge2(), P1, P2);

        if (bounds == null){
            draggedSide.setEdge1(edge1NeighbourNewPoint);
            draggedSide.setEdge2(edge2NeighbourNewPoint);
        }else{
            if (bounds.contains((int)edge1NeighbourNewPoint.x, (int)edge1NeighbourNewPoint.y)){
                draggedSide.setEdge1(edge1NeighbourNewPoint);
            }
            if (bounds.contains((int)edge2NeighbourNewPoint.x, (int)edge2NeighbourNewPoint.y)){
                draggedSide.setEdge2(edge2NeighbourNewPoint);
            }
        }
    }

    /**
     * Old version that does not work; always throws.
     */
    private PointF intersectionFromLines(PointF p1, PointF p2, PointF p3, PointF p4) {
        throw sneakyThrow(new Exception("Dont call this function it doesn`t work properly."));
    }


    /**
     * Returns the neares Edge Point of the rectangle for a given Point
     */
    public PointF getNearestEdgeToPoint(PointF inputPoint){
        int outputPoint = sharedHolder.getIndexOfNearestPoint(inputPoint);
        return new PointF(sharedHolder.getPointAtIndex(outputPoint).x, sharedHolder.getPointAtIndex(outputPoint).y);
    }

    /**
     * Sets the bounds of the rectangle; the first time the points are clamped to them, later the rectangle is scaled to the new bounds
     */
    public void setBounds(Rect bounds) {
        if (this.bounds == null){
            this.bounds = bounds;
            for (int i = 0; i < sharedHolder.getAllEdgePoints().size(); i++){
                PointF scaledPoint = sharedHolder.getPointAtIndex(i);
                float new_x = Math.min(scaledPoint.x, bounds.width());
                float new_y = Math.min(scaledPoint.y, bounds.height());
                scaledPoint = new PointF(new_x, new_y);

                try{
                    sharedHolder.setPointAtIndex(scaledPoint, i);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            for (int i = 0; i < sharedHolder.getAllEdgePoints().size(); i++){
                PointF scaledPoint = sharedHolder.getPointAtIndex(i);
                float ratio_x = scaledPoint.x / this.bounds.width();
                float ratio_y = scaledPoint.y / this.bounds.height();
                scaledPoint = new PointF(ratio_x * bounds.width(), ratio_y * bounds.height());

                try{
                    sharedHolder.setPointAtIndex(scaledPoint, i);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            this.bounds = bounds;
        }
    }




    /**
     * Controls the behavior depending on the input point and vicinity to the point and to the sides of the rectangle.
     * Therefore it also sets the active Point or the active Side depending on what is nearer. And for the user it feels better if activley changing between the active sides and points when only moving two Adjusting points the hot spot for catching a side become larger.
     * @param fingerPoint new point where the user starts to drag a point or a side of the rectangle
     */
    public void touchBeganWithPoint(PointF fingerPoint){
        Log.d(TAG, "touchBeganWithPoint: " + fingerPoint.toString());
        int nearestIndex = sharedHolder.getIndexOfNearestPoint(fingerPoint);
        SMBorderEditSide nearSide = getNearestSide(fingerPoint);

        double distanceToPoint = distanceBetweenPoints(fingerPoint, sharedHolder.getPointAtIndex(nearestIndex));
        double distanceToSideMid = distanceBetweenPoints(fingerPoint, nearSide.getMidPoint());
        if (distanceToPoint < distanceToSideMid * 1.25){ //Adaption of 80% improves the feeling
            mActiveIndex = nearestIndex;
            mActiveSide = null;
        }else{
            mActiveSide = nearSide;
            mActiveIndex = -1;
        }

    }

    /**
     * Resets the active Side and Active points to avoid another Point or side being turned off from beginning to draw
     */
    public void touchEnded() {
        mActiveIndex = -1;
        mActiveSide = null;
        Log.d(TAG, "touchEnded: With Bounds: " + bounds);
    }

    /**
     * Every time the pointer (finger) is moved this function is caled and the new location of the active side or point gets a new value set
     */
    public void touchPointMovedTo(PointF location) {
        if (mActiveIndex >= 0 && mActiveIndex < 4){
            try{
                if (bounds == null){
                    sharedHolder.setPointAtIndex(location,mActiveIndex);
                    checkForIntersection();
                }else {
                    if (bounds.contains((int) location.x, (int) location.y)) {
                        sharedHolder.setPointAtIndex(location, mActiveIndex);
                        checkForIntersection();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if (mActiveSide != null){
            try {
                draggSide(mActiveSide, location);
            }catch(Exception e){
                e.printStackTrace();
            }
            checkForIntersection();
        }
    }

    public ArrayList<PointF> getEdgePoints(){
        return sharedHolder.getAllEdgePoints();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
