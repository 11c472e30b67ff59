/*
 * Runs one detection pass on the latest camera preview frame. It takes the buffer held by
 * PictureManager, converts it to an OpenCV Mat using the camera's preview size and orientation,
 * and runs the scanner on it. The result then goes back to PictureManager. In debug mode, the
 * processed Mat is also sent as a bitmap through the notification center.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TimingLogger;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * A {@code Runnable} that scans the current camera preview buffer for a document
 * and passes the result to the {@link PictureManager}.
 */
public class ScanRunnable implements Runnable {

    /**
     * Context to be used by scanner APIs
     */
    private final Context mContext;

    /**
     * Only read and written through its accessors; the scan pass itself never uses it.
     */
    Long timeSinceLastDocument;

    public ScanRunnable(Context context) {
        this.mContext = context;
        // Make sure the picture manager exists before the first scan
        PictureManager.getInstance();
    }

    private void processPreview() {
        Log.v("Runnable", "ScanRunnable.run()");
        TimingLogger timings = new TimingLogger("Runnable", "ScanRunnable");
        PictureManager pictureManager = PictureManager.getInstance();
        byte[] buffer = pictureManager.getBuffer();
        timings.addSplit("pictureManager.getBuffer()");
        // Preview bytes become a Mat sized by the camera's preview size and turned by its
        // orientation.
        Mat preview = ImageUtil.byteN21ToMat(CameraManager.getInstance().getPreviewSize(), buffer, mContext, CameraManager.getInstance().getCameraOrientation());
        timings.addSplit("byteN21ToMat()");
        SMScanResult result = MelveliaDocumentScanner.getInstance().processImage(preview);
        timings.addSplit("processImage()");
        timings.dumpToLog();
        Log.v("Runnable", "ScanResult: " + (result.isSuccess() ? "Document Found" : "No Document"));
        // PictureManager receives every result, whether or not a document was found.
        pictureManager.onScannResult(result, mContext);

        // Post Processing Bitmap to be displayed by developer
        if (SMDocumentScannerFactory.debugMode) {
            Bitmap debugOverlay = Bitmap.createBitmap(preview.cols(), preview.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(preview, debugOverlay);
            SMNotificationCenter.notify(debugOverlay);
        }
        // The Mat's native memory is released last, after the debug bitmap has been copied from
        // it.
        preview.release();
    }

    public Long getTimeSinceLastDocument() {
        return this.timeSinceLastDocument;
    }

    @Override
    public void run() {
        this.processPreview();
    }

    public void setTimeSinceLastDocument(Long timeSinceLastDocument) {
        this.timeSinceLastDocument = timeSinceLastDocument;
    }
}
