package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.util.Log;
import android.util.TimingLogger;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.io.File;

import org.opencv.core.Mat;

/**
 * Runnable task that stores a taken picture as a new page of the current document
 * and starts processing the document.
 */
public class ScanTakePictureRunnable implements Runnable {

    /**
     * Result callback interface
     */
    private RunnableListener runnableListener;

    /**
     * Data of Picture Taken
     */
    private byte[] mData;

    /**
     * Context to be used by scanner APIs
     */
    private final Context mContext;

    private SMScanResult mScanResult;

    public ScanTakePictureRunnable(SMScanResult scanResult, Context context) {
        this.mContext = context;
        this.mScanResult = scanResult;
    }

    @Override
    public void run() {
        if(mData != null) {
            Log.d("Runnable", "  TakePictureRunnable.run()");
            TimingLogger timings = new TimingLogger("Runnable", "takePicture");

            SMPageModel page = ScanManager.getInstance().getDocument().newPage();
            page.setScanResult(mScanResult);
            timings.addSplit("Result set to Page");

        Mat original = ImageUtil.matFromByte(mData);
            timings.addSplit("matFromByte()");
            ImageUtil.correctImageOrientation(original, SMDocumentScannerFactory.getSharedInstance().getContext(), CameraManager.getInstance().getCameraOrientation());
            timings.addSplit("correctImageOrientation()");
            File origImage = ImageUtil.storeMat(original, "orig-" + page.getPageId());
            timings.addSplit("storeMat()");
            page.setRawImage(origImage);

            timings.dumpToLog();

            ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());

            if(runnableListener != null) {
                runnableListener.runnableDidFinish();
            }
        }
    }

    /**
     * Gets result callback listener
     * @return Listener instance
     */
    public RunnableListener getRunnableListener() {
        return runnableListener;
    }

    /**
     * Sets the picture data
     * @param data Byte array of data
     */
    public void setData(byte[] data) {
        this.mData = data;
    }

    /**
     * Sets the result callback listener
     * @param runnableListener Listener instance
     */
    public void setRunnableListener(RunnableListener runnableListener) {
        this.runnableListener = runnableListener;
    }
}
