/*
 * Static helpers for the camera pipeline. They turn NV21 preview bytes into RGBA OpenCV Mats
 * turned to match the screen, draw a Mat scaled to a SurfaceHolder, read and decode image files,
 * and write bitmaps, bytes or Mats as ".jpg" files under the factory's save path. All store
 * methods get their path from getOutputMediaFile, and storeMatWithQuality may downscale the Mat
 * before writing it.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageUtil {
    private final static String TAG = "ImageUtil";

    /**
     * NV21 keeps a full-size Y plane followed by interleaved VU at half resolution, so the buffer
     * is height*1.5 rows of width bytes. For example, 640x480 gives 720 rows by 640 columns, which
     * is 460800 bytes. The result has four channels (RGBA) and is rotated in place.
     */
    public static Mat byteN21ToMat(Size size, byte[] image, Context context, int orientation) {

        Mat yuv = new Mat((int)(size.height + size.height / 2), (int) size.width, CvType.CV_8UC1);
        yuv.put(0, 0, image);
        Mat rgb = new Mat();
        Imgproc.cvtColor(yuv, rgb, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        correctImageOrientation(rgb, context, orientation);
        return rgb;
    }

    /**
     * Works in place on rgb. An orientation argument of 270 flips both axes, which is a 180° turn.
     * Then, in portrait configuration, transpose plus a flip on the Y axis turns the image 90°
     * clockwise, so a 640x480 Mat becomes 480x640. In landscape with display rotation 270 it turns
     * 180° again.
     */
    public static void correctImageOrientation(Mat rgb, Context context, int orientation) {

        if (orientation == 270) {
            Core.flip(rgb, rgb, -1); // mirror (on X axes) + mirror (on Y axes)
        }

        int orientasion = context.getResources().getConfiguration().orientation;
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        switch (orientasion) {
            case Configuration.ORIENTATION_PORTRAIT:

                Core.transpose(rgb, rgb);
                Core.flip(rgb, rgb, 1); // mirror (on Y axes)
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_270) {
                    Core.flip(rgb, rgb, -1); // mirror (on X axes) + mirror (on Y axes)
                }
                break;
            default:
                break;
        }
    }

    /**
     * A bitmap created here is local, so every call with null allocates a new one. A bitmap that
     * is passed in must match rgb's size for matToBitmap. The image is scaled to the canvas width
     * and centered vertically.
     */
    public static void drawPreview(Mat rgb, Bitmap bitmap, SurfaceHolder holder) {

        if (bitmap == null) {
            // Create an empty bitmap, exactly fitting the processed
            // rgb Mat

            bitmap = Bitmap.createBitmap(rgb.cols(), rgb.rows(),
                    Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(rgb, bitmap);

        Canvas canvas = holder.lockCanvas();
        // Scale the image that it will just
        // fill the preview area
        float canvasHeight = canvas.getHeight();
        float canvasWidth = canvas.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();
        // Example: canvas 1080x1920 and bitmap 480x640 give scale 2.25 and scaled height 1440, so
        // yOffset is (1920-1440)/2 = 240.
        float scale = canvasWidth / bitmapWidth * 1f;

        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);

        float yOffset = (canvasHeight - bitmapHeight * scale) / 2;
        matrix.postTranslate(0, yOffset);

        // Clears the canvas to transparent so that areas outside the scaled bitmap show no earlier
        // frame.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, matrix, null);

        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Returns null only when the directory cannot be created; otherwise it returns
     * "<savePath>/<imageName>.jpg" without creating the file.
     */
    public static File getOutputMediaFile(String imageName) {
        File mediaStorageDir = new File(SMDocumentScannerFactory.getSharedInstance().getSavePath());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String filePathPicture = mediaStorageDir.getPath() + File.separator + imageName + ".jpg";
        File mediaFile = new File(filePathPicture);
        return mediaFile;
    }

    /**
     * Uses the smaller of the two factors so both sides fit within maxSize, truncating to int. For
     * example, max 1000 and 4000x3000 give factors 0.25 and 0.333, so the result is 1000x750. A
     * factor above 1 still enlarges the image and is only logged.
     */
    public static Size getSizeToFitMax(int maxSize, Size originSize) {

        double scaleFactor1 = (double) maxSize / (double) originSize.width;
        double scaleFactor2 = (double) maxSize / (double) originSize.height;
        double scaleFactor = Math.min(scaleFactor1, scaleFactor2);

        if (scaleFactor > 1) {
            Log.d(TAG, "getSizeToFitMax: scaling Factor makes it bigger: " + Double.toString(scaleFactor));
        }
        int width = (int)(originSize.width * scaleFactor);
        int height = (int)(originSize.height * scaleFactor);
        return new Size(width, height);
    }

    public static Mat matFromByte(byte[] imageBuffer) {
        // IMREAD_COLOR decodes to a three-channel BGR Mat; bytes that cannot be decoded give an
        // empty Mat.
        return Imgcodecs.imdecode(new MatOfByte(imageBuffer), Imgcodecs.IMREAD_COLOR);
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static Mat matFromFile(File imageFile) {
        Mat image = null;
        try {
            byte[] bytes = readFile(imageFile);
            image = matFromByte(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static byte[] readFile(String filePath) throws IOException {
        return readFile(new File(filePath));
    }
    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            // The int cast loses data for files of 2 GB or more, which the comparison detects.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            // Closes the file on both success and failure.
            f.close();
        }
    }



    /**
     * Writes JPEG at quality 90. Errors are only logged, and the File is returned either way.
     */
    public static File storeBitMap(Bitmap bitmap, String fileName) {
        File pictureFile = ImageUtil.getOutputMediaFile(fileName);

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return pictureFile;
    }
    public static File storeByteArray(byte[] byteArray, String fileName) {
        File pictureFile = ImageUtil.getOutputMediaFile(fileName);

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            fos.write(byteArray);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return pictureFile;
    }

    public static File storeMat(Mat image, String fileName) {

        File pictureFile = ImageUtil.getOutputMediaFile(fileName);
        // imwrite picks the encoder from the ".jpg" extension.
        Imgcodecs.imwrite(pictureFile.getAbsolutePath(), image);
        return pictureFile;
    }

    /**
     * Resizes the caller's Mat in place before saving, so the caller sees the smaller image
     * afterwards. LOW, MEDIUM and HIGH scale by 0.55, 0.7 and 0.85, for example 4000x3000 at LOW
     * becomes 2200x1650. Any other quality is saved at full size.
     */
    public static File storeMatWithQuality(Mat image, String fileName) {
        SMDocumentScannerFactory.ScanQuality quality = SMDocumentScannerFactory.getSharedInstance().getQuality();

        if (quality == SMDocumentScannerFactory.ScanQuality.LOW) {
            Log.d(TAG, "storeMatWithQuality: LOW");
            resizeWithScale(image, 0.55);
        } else if (quality == SMDocumentScannerFactory.ScanQuality.MEDIUM) {
            Log.d(TAG, "storeMatWithQuality: MEDIUM");
            resizeWithScale(image, 0.7);
        } else if (quality == SMDocumentScannerFactory.ScanQuality.HIGH) {
            Log.d(TAG, "storeMatWithQuality: HIGH");
            resizeWithScale(image, 0.85);
        } else {
            Log.d(TAG, "storeMatWithQuality: BEST");
        }

        return storeMat(image, fileName);
    }

    public static Mat resizeWithScale(Mat image, double scale) {
        // Size built from a Point takes x as width and y as height.
        Size dimensions = new Size(new Point(image.width() * scale, image.height() * scale));
        Imgproc.resize(image, image, dimensions);
        return image;
    }
}
