/*
 * Provides the Robolectric scaffolding for the scanner tests. It loads the OpenCV native library
 * when the class initialises, clears the library's singletons and binds a new factory to the test
 * application, draws synthetic photos into files with OpenCV and ZXing, and hands a photo to the
 * shadow camera. It also pumps the main looper until a condition holds. A test calls freshLibrary
 * first, then writes a photo, shows it to the camera and waits for the outcome.
 */
package ch.melvelia.document_scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.camera.PictureManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;
import ch.melvelia.document_scanner.ui.messages.MessageCenter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import devices.ShadowPhotoCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the scanner tests: a fresh library state, test photos and waiting. */
public final class ScannerTestSupport {
    /** Corners of the page drawn by {@link #pagePhoto}, as 0..1 of the 900 x 1200 photo. */
    public static final double[][] PAGE = {{0.2, 0.15}, {0.85, 0.2}, {0.8, 0.85}, {0.15, 0.8}};

    private ScannerTestSupport() {
    }

    static {
        // Runs on first use of the class, before any Mat is created; OpenCV's Java classes cannot
        // work until the native code is loaded.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }

    /** Forgets every singleton of the library, as a new app process would start. */
    public static Application freshLibrary() {
        // Only these classes are reset; a singleton held by any other class survives from one test
        // to the next.
        for (Class<?> type : new Class<?>[] {SMDocumentScannerFactory.class, ScanManager.class, SML10n.class,
                SMNotificationCenter.class, FragmentStateHandler.class, MessageCenter.class, PictureManager.class,
                CameraManager.class, ImageProcessingManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Matches a static field whose declared type is exactly the class itself. A field
                // typed as a supertype or interface is left alone, as is any static field of
                // another type.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Comes after the reset, so the context is set on whatever instance getSharedInstance
        // returns once the old fields are cleared.
        SMDocumentScannerFactory.getSharedInstance().setContext(app);
        return app;
    }

    /** A light page, tilted, on a dark table. */
    public static File pagePhoto(File dir) {
        // 1200 rows and 900 columns make a photo 900 wide and 1200 high; OpenCV reads the Scalar
        // channels in BGR order.
        Mat image = new Mat(1200, 900, org.opencv.core.CvType.CV_8UC3, new Scalar(40, 30, 30));
        Point[] corners = new Point[4];
        for (int i = 0; i < 4; i++) {
            // Point takes x then y, so each PAGE entry is an x and a y fraction; the first corner,
            // (0.2, 0.15), becomes (180, 180).
            corners[i] = new Point(PAGE[i][0] * 900, PAGE[i][1] * 1200);
        }
        Imgproc.fillConvexPoly(image, new MatOfPoint(corners), new Scalar(235, 240, 240));
        Imgproc.putText(image, "Invoice 42", new Point(300, 500), Imgproc.FONT_HERSHEY_SIMPLEX, 2, new Scalar(20, 20, 20), 4);
        File file = new File(dir, "page.jpg");
        Imgcodecs.imwrite(file.getAbsolutePath(), image);
        return file;
    }

    /** A QR code with the given text, large in the middle of a white photo. */
    public static File qrPhoto(File dir, String text) {
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 500, 500);
            Mat image = new Mat(1200, 900, org.opencv.core.CvType.CV_8UC3, new Scalar(255, 255, 255));
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // The 500 by 500 code starts at column 200 and row 350, which centres it:
                        // (900 - 500) / 2 = 200 and (1200 - 500) / 2 = 350. put takes the row
                        // first, hence 350 + y.
                        image.put(350 + y, 200 + x, 0, 0, 0);
                    }
                }
            }
            // PNG is lossless, so the module edges stay pure black and white, unlike JPEG.
            File file = new File(dir, "qr.png");
            Imgcodecs.imwrite(file.getAbsolutePath(), image);
            return file;
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showToCamera(File photo) {
        ShadowPhotoCamera.show(photo);
    }

    /**
     * Runs the main looper, its clock moving a camera frame time at a step, until the condition holds
     * (the library works on its own threads too).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 120-second limit is wall-clock time and does not depend on the looper's simulated
        // clock.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            // Moves the simulated clock forward by 33 ms and runs every main-looper task that is
            // due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A real-time pause that lets work on the library's own threads progress between
                // rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the deadline, so a condition that became true late still passes;
        // otherwise the failure names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
