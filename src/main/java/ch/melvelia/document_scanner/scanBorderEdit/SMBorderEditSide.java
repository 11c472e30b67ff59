/*
 * Represents one side of the editable quadrilateral as a pair of indices into the shared
 * edge-point holder. It reads and writes its corners there on every call, so moving a corner
 * through one side is seen at once by the neighbouring side that shares that index.
 */
package ch.melvelia.document_scanner.scanBorderEdit;

import android.graphics.PointF;

public class SMBorderEditSide {

    private SMEdgePointsHolder sharedInstance;
    private int indexEdge1;
    private int indexEdge2;


    public SMBorderEditSide(int indexEdge1, int indexEdge2) {
        sharedInstance = SMEdgePointsHolder.getInstance();
        this.indexEdge1 = indexEdge1;
        this.indexEdge2 = indexEdge2;
    }

    /**
     * Returns the held object itself, not a copy; returns null if the index lookup throws.
     */
    public PointF getEdge1() {
        try{
        return sharedInstance.getPointAtIndex(indexEdge1);}
        catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public PointF getEdge2() {
        try {
            return sharedInstance.getPointAtIndex(indexEdge2);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public PointF getMidPoint() {
        float mid_x = (getEdge1().x + getEdge2().x) / 2;
        float mid_y = (getEdge1().y + getEdge2().y) / 2;
        PointF midPoint = new PointF(mid_x, mid_y);
        return midPoint;
    }

    /**
     * Returns false instead of throwing when the holder rejects the index.
     */
    public boolean setEdge1(PointF inputPoint) {
        try{
        sharedInstance.setPointAtIndex(inputPoint,indexEdge1);
        return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean setEdge2(PointF inputPoint) {
        try{
            sharedInstance.setPointAtIndex(inputPoint,indexEdge2);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches by coordinates, because indexOf uses PointF equality; if two corners hold equal
     * coordinates, the lower index is the one found.
     */
    public boolean containsPoint(PointF point) {
        return indexEdge1 == sharedInstance.getIndexOfPoint(point) || indexEdge2 == sharedInstance.getIndexOfPoint(point);
    }

    /**
     * Angle in degrees of edge1 seen from edge2, from -180 to 180; edge1 (0,0) with edge2 (10,0)
     * gives 180.
     */
    public double getAngle(){
        double angle = Math.toDegrees(Math.atan2(getEdge1().y - getEdge2().y, getEdge1().x - getEdge2().x));
        return angle;
    }

    public void setIndexEdge1(int indexEdge1) {
        this.indexEdge1 = indexEdge1;
    }
    public void setIndexEdge2(int indexEdge2) {
        this.indexEdge2 = indexEdge2;
    }
}
