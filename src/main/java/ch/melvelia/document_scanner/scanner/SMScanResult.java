package ch.melvelia.document_scanner.scanner;

import android.graphics.PointF;

import java.io.Serializable;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

/**
 * The four corners of a document, each as 0..1 of the image, and how they were found.
 *
 * <p>Corners are kept as x,y pairs in the order top-left, top-right, bottom-right, bottom-left,
 * the order the native scanner writes and reads them.
 */
public class SMScanResult implements Serializable {

    public ImageTestResult resultType;
    private final double[] corners = new double[8];

    public SMScanResult(int nativeResult, double[] edgeCoordinates) {
        ImageTestResult[] results = ImageTestResult.values();
        resultType = nativeResult >= 0 && nativeResult < results.length ? results[nativeResult] : ImageTestResult.FAILED;
        System.arraycopy(edgeCoordinates, 0, corners, 0, 8);
    }

    public SMScanResult(ImageTestResult resultType, List<PointF> points) {
        this.resultType = resultType;
        setPoints(points);
    }

    /**
     * @param points PointF corners from the border editor: top-left, bottom-left, top-right, bottom-right
     */
    public void setPoints(List<PointF> points) {
        int[] order = {0, 3, 1, 2};
        for (int i = 0; i < 4; i++) {
            PointF point = points.get(i);
            corners[2 * order[i]] = point.x;
            corners[2 * order[i] + 1] = point.y;
        }
    }

    public boolean isSuccess() {
        return resultType == ImageTestResult.SUCCESS;
    }

    /** True when the result holds no corners to crop to. */
    public boolean isEmpty() {
        return resultType != ImageTestResult.SUCCESS && resultType != ImageTestResult.MANUAL_DEFINED;
    }

    private Point corner(int index) {
        return new Point(corners[2 * index], corners[2 * index + 1]);
    }

    public Point getTopLeft() {
        return corner(0);
    }

    public Point getTopRight() {
        return corner(1);
    }

    public Point getBottomRight() {
        return corner(2);
    }

    public Point getBottomLeft() {
        return corner(3);
    }

    /** The corners in pixels of the given image, in the order the native crop reads them. */
    public int[] toIntArray(Mat image) {
        int[] pixels = new int[8];
        for (int i = 0; i < 4; i++) {
            pixels[2 * i] = (int) Math.round(corners[2 * i] * (image.cols() - 1));
            pixels[2 * i + 1] = (int) Math.round(corners[2 * i + 1] * (image.rows() - 1));
        }
        return pixels;
    }

    /**
     * Outcome of a document search. The native processImage returns the ordinal of its result.
     */
    public enum ImageTestResult {
        SUCCESS, NOT_4_EDGES, AREA_TO_SMALL, LINES_NOT_STRAIGHT, FAILED, MANUAL_DEFINED
    }
}
