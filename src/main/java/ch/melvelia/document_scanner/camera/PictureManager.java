/*
 * Decides when to capture a still picture from a stream of scan results and runs the capture
 * runnables on a single-thread pool. Every third result from takePictureForScanResult enters a
 * window of the last five. When all neighbouring pairs have corners within 30 of each other and
 * ScanManager reports multi scan ready, takePicture records a ScanTakePictureRunnable and asks
 * CameraManager for a picture. onPictureTaken pairs the returned bytes with the oldest pending
 * runnable and submits it. CameraManager.safeToTakePicture gates captures, and the preview buffer
 * goes back to the camera when no capture follows.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.util.TimingLogger;

import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PictureManager implements Camera.PictureCallback, RunnableListener {
    private static PictureManager _instance;
    private static String TAG = "Image PictureManager";
    /**
     * Most recent scan results, oldest first, never more than pastScanResultsQueueLength.
     */
    private ArrayList<SMScanResult> pastScanResults = new ArrayList<>();
    private int pastScanResultsQueueLength = 5;
    /**
     * Each of the eight corner coordinates must differ by strictly less than this.
     */
    private int similarityThreshold = 30;
    /**
     * Set from outside and copied into every ScanRunnable created in onPreviewFrame.
     */
    private long timeSinceLastDocument;
    /**
     * Counts results seen by takePictureForScanResult; reset to 0 after a similarity-triggered
     * capture attempt.
     */
    private int counter;
    /**
     * Futures of capture runnables only; scan runnables are not tracked here.
     */
    List<Future> futures = new ArrayList<>();
    /**
     * One thread, so scan runnables and capture runnables run one at a time in the order they were
     * submitted.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(1);
    /**
     * Capture runnables waiting for camera bytes, matched first in, first out by onPictureTaken.
     */
    private ArrayList < Runnable > takePictureRequest = new ArrayList < > ();

    private byte[] mBuffer;
    private TimingLogger timings;




    private PictureManager() {

    }

    /**
     * Once full, each new result drops index 0, so a sixth result pushes out the first.
     */
    private void addScanResultToPastScanResults(SMScanResult scanResult) {
        if (pastScanResults.isEmpty() || pastScanResults.size() < pastScanResultsQueueLength) {

            pastScanResults.add(scanResult);
        } else {
            pastScanResults.remove(0);
            pastScanResults.add(scanResult);
        }
    }

    /**
     * False until the window holds five results. It then compares only neighbours (four pairs) and
     * stops at the first mismatch, so the first and last results may differ by more than the
     * threshold. For example, steps of 29 add up to 116.
     */
    private boolean arePastScanResultsSimilar() {

        boolean similar = true;
        if (pastScanResults.size() == pastScanResultsQueueLength) {

            for (int i = 0; i < pastScanResults.size() - 1 && similar; ++i) {
                similar = areScanResultsSimilar(
                        pastScanResults.get(i),
                        pastScanResults.get(i + 1));
            }
        } else similar = false;
        Log.d("PictureManager", "arePastScanResultsSimilar: " + similar);
        return similar;
    }

    /**
     * For example, a coordinate difference of 29 passes and 30 fails.
     */
    private boolean areScanResultsSimilar(SMScanResult sr1, SMScanResult sr2) {
        if (Math.abs(sr1.getTopLeft().x - sr2.getTopLeft().x) < similarityThreshold &&
                Math.abs(sr1.getTopLeft().y - sr2.getTopLeft().y) < similarityThreshold &&
                Math.abs(sr1.getTopRight().x - sr2.getTopRight().x) < similarityThreshold &&
                Math.abs(sr1.getTopRight().y - sr2.getTopRight().y) < similarityThreshold &&
                Math.abs(sr1.getBottomLeft().x - sr2.getBottomLeft().x) < similarityThreshold &&
                Math.abs(sr1.getBottomLeft().y - sr2.getBottomLeft().y) < similarityThreshold &&
                Math.abs(sr1.getBottomRight().x - sr2.getBottomRight().x) < similarityThreshold &&
                Math.abs(sr1.getBottomRight().y - sr2.getBottomRight().y) < similarityThreshold) {
            return true;
        } else return false;
    }

    public static synchronized PictureManager getInstance() {
        if (_instance == null) {
            _instance = new PictureManager();
        }

        return _instance;
    }

    /**
     * Refused unless the flag is set and no request is pending. The flag is cleared before the
     * camera call so a second call is refused. The request is added before
     * CameraManager.takePicture, so onPictureTaken finds it. scanResult is null for manual
     * captures.
     */
    private boolean takePicture(SMScanResult scanResult, Context scannerActivity) {

        if (CameraManager.safeToTakePicture && takePictureRequest.size() <= 0) {
            CameraManager.safeToTakePicture = false;
            Log.d(TAG, "takePicture: Take Picture");

            timings = new TimingLogger("Runnable", "takePicture");
            SMNotificationCenter.getInstance().notifyDataChanged(CameraEvents.TAKE_PICTURE);
            timings.addSplit("notify TAKE_PICTURE");
            ScanTakePictureRunnable toProcess = new ScanTakePictureRunnable(scanResult,scannerActivity);
            toProcess.setRunnableListener(this);

            takePictureRequest.add(toProcess);
            timings.addSplit("takePicture add(Runnable)");

            CameraManager.getInstance().takePicture(this);

            timings.addSplit("cam.takePicture");
            return true;

        } else {
            Log.d(TAG, "takePicture: Picture taking still in process. Not going to take another (!safeToTakePicture)");
        }
        return false;
    }

    /**
     * True when no capture waits for bytes and every submitted capture runnable is done; the
     * futures list is cleared once all are done.
     */
    public synchronized boolean isStable() {
        boolean future = true;
        for (Future p: futures) {
            future = future & p.isDone();
        }
        if (future)
            futures.clear();
        return takePictureRequest.isEmpty() && future;
    }

    @Override
    public synchronized void onPictureTaken(byte[] imageData, Camera camera) {
        Log.d(TAG, "onPictureTaken: Picture Taken");
        if (timings!= null) {
            timings.addSplit("onPictureTaken");
        }

        ScanTakePictureRunnable r = (ScanTakePictureRunnable) takePictureRequest.remove(0);
        r.setData(imageData);
        if (timings!= null) {
            timings.addSplit("takePicture setData");
        }

        SMNotificationCenter.getInstance().notifyDataChanged(CameraEvents.PICTURE_TAKEN);
        SMNotificationCenter.getInstance().notifyDataChanged(this);
        Future f = pool.submit(r);
        futures.add(f);
        if (timings!= null) {
            timings.addSplit("execute(takePicture)");
            timings.dumpToLog();
        }
        Log.v(TAG, "TakePictureRunnable.run() <-- Check Distanze to following");
    }

    public void onPreviewFrame(Context context) {
        ScanRunnable scanRunnable = new ScanRunnable(context);

        scanRunnable.setTimeSinceLastDocument(timeSinceLastDocument);

        pool.execute(scanRunnable);
    }

    public void onScannResult(SMScanResult scanResult, Context context) {

        // With a failed result, takePictureForScanResult is not called at all. The buffer is
        // returned to the camera unless a capture was actually triggered.
        if (scanResult.isSuccess() == false || takePictureForScanResult(scanResult, context) == false) {
            //dropping buffer if nothing is happening immediately
            releaseBuffer();
        }
        SMNotificationCenter.getInstance().notifyDataChanged(scanResult);

    }

    @Override
    public void runnableDidFinish() {
        // Observers are told only when no capture remains pending or running.
        if (isStable()) {
            SMNotificationCenter.getInstance().notifyDataChanged(this);
        }
    }


    /**
     * Only when auto snap is enabled and the counter is a multiple of three (3, 6, 9…) is the
     * result added. With a five-slot window, the earliest trigger after a reset is the 15th call.
     * After a similar window while multi scan is ready, the window and counter reset even if
     * takePicture refused.
     */
    public synchronized boolean takePictureForScanResult(SMScanResult scanResult,
                                                         Context scannerActivity) {


        boolean triggeredCapture = false;

        Log.d("PictureManager", "Counter for results: " + counter);
        ++counter;
        if (ScanManager.getInstance().getAutoSnapEnabled() && counter % 3 == 0) {

            addScanResultToPastScanResults(scanResult);

            Log.d("PictureManager", "Counter for scanResult: " + counter);
            if (arePastScanResultsSimilar() && ScanManager.getInstance().isMultiScanReady()) {
                triggeredCapture = takePicture(scanResult, scannerActivity);

                pastScanResults.clear();

                Log.d("PictureManager", "Counter for scanResult over limit");

                counter = 0;
            }
        }

        return triggeredCapture;


    }

    /**
     * Goes through the same gating as automatic capture, and its result is ignored.
     */
    public synchronized void takePictureManual(Context scannerActivity) {
        takePicture(null, scannerActivity);
    }

    /**
     * Replaces mBuffer with a new array of the given size; releaseBuffer passes it to
     * CameraManager.
     */
    public void creatBuffer(int size){
        mBuffer = new byte[size];

    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    public long getTimeSinceLastDocument() {
        return timeSinceLastDocument;
    }

    public void releaseBuffer(){
        CameraManager.getInstance().addCameraBuffer(mBuffer);
    }

    public void setTimeSinceLastDocument(long timeSinceLastDocument) {
        this.timeSinceLastDocument = timeSinceLastDocument;
    }

    /**
     * Posted through the notification center when a capture is requested and when its bytes
     * arrive.
     */
    public enum CameraEvents {
        TAKE_PICTURE, PICTURE_TAKEN
    }
}
