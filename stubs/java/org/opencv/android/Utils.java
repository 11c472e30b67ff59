/*
 * Stand-in for OpenCV's Android Utils, which Debian's libopencv-java lacks: matToBitmap copies an
 * RGBA, RGB or grey 8-bit Mat into an ARGB_8888 Bitmap of the same size.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        Mat rgba = new Mat();
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else {
            mat.copyTo(rgba);
        }
        int width = rgba.cols(), height = rgba.rows();
        byte[] bytes = new byte[width * height * 4];
        rgba.get(0, 0, bytes);
        rgba.release();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (bytes[4 * i + 3] & 0xff) << 24 | (bytes[4 * i] & 0xff) << 16
                    | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
