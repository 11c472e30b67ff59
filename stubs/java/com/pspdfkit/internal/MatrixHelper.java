/*
 * Stand-in for the PDF SDK: matrix helpers.
 */
package com.pspdfkit.internal;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.List;

public class MatrixHelper {
    /** A length in PDF points as screen pixels under the page matrix. */
    public static float scaleLength(float length, Matrix matrix) {
        return matrix.mapRadius(length);
    }

    public static void mapPoints(List<PointF> points, Matrix matrix) {
        float[] values = new float[2];
        for (PointF point : points) {
            values[0] = point.x;
            values[1] = point.y;
            matrix.mapPoints(values);
            point.set(values[0], values[1]);
        }
    }
}
