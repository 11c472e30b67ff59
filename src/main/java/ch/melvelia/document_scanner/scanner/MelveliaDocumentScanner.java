/*
 * Java front end to a native document-scanning library, kept as one lazily created instance whose
 * constructor passes the factory's getTrashHold and getLineInset values to initLib. Each Mat-based
 * wrapper allocates an empty output Mat, hands both nativeObj addresses to the matching native
 * method, and returns the filled Mat to the caller. processImage fills an eight-slot corner array
 * and wraps it with the native return code in an SMScanResult. cropImageWithPerspective reads such
 * a result back as ints to warp the image.
 */
package ch.melvelia.document_scanner.scanner;

import android.graphics.PointF;
import android.util.Log;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

import java.util.ArrayList;

import org.opencv.core.Mat;

public class MelveliaDocumentScanner{

    // The only instance of this class :-)
    private static MelveliaDocumentScanner instance = null;

    // make private to prevent instance creation from outside
    private MelveliaDocumentScanner(){
        initLib(SMDocumentScannerFactory.getSharedInstance().getTrashHold(),
                SMDocumentScannerFactory.getSharedInstance().getLineInset());
    }

    // Method to get the only instance of the MelveliaDocumentScanner
    public static MelveliaDocumentScanner getInstance() {

        // The first call builds the instance, and building it calls initLib, so the native library
        // must already be loaded or the call throws UnsatisfiedLinkError.
        if(instance == null)
            instance = new MelveliaDocumentScanner();

        return instance;
    }


    // Own Methods implemented in C++
//*******************************************//
//* C++ Connections *//
//*******************************************//

    // init Method write that you always have to call initLib form env.
    private native void initLib(double nativeTrashHold, double nativeLineSpacing);
    // Set an Mat image as Source; the corner points are written into edgeCoordinates
    public native int processImage(long inputCVImage, double[] edgeCoordinates);
    public native String getTest();
    public native void rotateImage(long inputCVImage, long outputCVImage, int degree);
    public native void resizeImageWithScale(long inputCVImage, long outputCVImage, double scale);
    public native void cropImageWithPerspective(long sourceMat, long warpedImage, int[] edgeCoordinates);
    public synchronized native void cropImageWithPerspectiveDebug(long sourceMat, long warpedImage, ArrayList theEdgeCoordinates);
    public native void colorToParchmentColor(long inputCVImage, long outputCVImage);
    public native void colorToBlackWhite(long inputCVImage, long outputCVImage);
    public native void colorToGrayscale(long inputCVImage, long outputCVImage);
    public native void colorToMagicColor(long inputCVImage, long outputCVImage);
    public native void convexHullForRectangle(int[] inputCoordinates, int[] convexCoordinates);


    //Returns a orientat rectangle
    public ArrayList<PointF> convexHullForRectangle(ArrayList<PointF> coordinates) {
        // Any list that does not hold exactly four points yields null, so callers must handle a
        // null return.
        if (coordinates.size() != 4) return null;
        int[] coordinatesList = {0, 0, 0, 0, 0, 0, 0, 0};
        int counter = 0;
        int counter2 = 0;
        // Flattens the points to x0,y0,x1,y1,… with each float rounded to the nearest int, e.g.
        // (10.6, 3.2) becomes 11, 3.
        while (counter < coordinates.size()) {
            coordinatesList[counter2] = Math.round(coordinates.get(counter).x);
            counter2 = counter2 + 1;
            coordinatesList[counter2] = Math.round(coordinates.get(counter).y);
            counter = counter + 1;
            counter2 = counter2 + 1;
        }
        int[] converList = {0, 0, 0, 0, 0, 0, 0, 0};
        this.convexHullForRectangle(coordinatesList, converList);
        ArrayList<PointF> pointFArrayList = new ArrayList<>(4);
        counter = 0;
        counter2 = 0;
        while (counter < coordinates.size()) {
            // Java evaluates arguments left to right, so x is read at counter2 and y at the
            // pre-incremented counter2+1; with the trailing increment each pass steps two slots:
            // (0,1), (2,3), (4,5), (6,7).
            pointFArrayList.add(new PointF(converList[counter2], converList[++counter2]));
            counter = counter + 1;
            counter2 = counter2 + 1;
        }
        return pointFArrayList;
    }

    public synchronized Mat cropImageWithPerspective(Mat sourceMat, SMScanResult edgeCoordinates) {
        int[] coordinates = edgeCoordinates.toIntArray(sourceMat);
        Mat currentWarpedImage = new Mat();
        // The caller owns the returned warped Mat and must release it.
        cropImageWithPerspective(sourceMat.nativeObj, currentWarpedImage.nativeObj, coordinates);
        return currentWarpedImage;
    }

    /**
     * Synchronized like the Mat-based cropImageWithPerspective, so these two calls never run at
     * the same time on this instance.
     */
    public synchronized SMScanResult processImage(Mat inputCVImage){
        double[] edgeCoordinates = new double[8];
        // The array starts as eight zeros, so any slot the native code leaves unwritten reaches
        // the result as 0.0.
        for(int i=0; i<edgeCoordinates.length; i++){edgeCoordinates[i]=0.0;}
        int processImageResult = this.processImage(inputCVImage.nativeObj, edgeCoordinates);
        String originialValue = "";
        // Joins the eight values into one space-prefixed string for the debug log.
        for(int i = 0; i < 8; i++){originialValue += " " + Double.toString(edgeCoordinates[i]);}
        Log.d("quickfix", "processImage: " + originialValue);

        return new SMScanResult(processImageResult, edgeCoordinates);
    }

    /**
     * This and the colour wrappers below return a new Mat that the caller owns and must release.
     */
    public Mat rotateImage(Mat inputCVImage, int degree){
        Mat resultMat = new Mat();
        this.rotateImage(inputCVImage.nativeObj, resultMat.nativeObj, degree);
        return  resultMat;
    }

    public Mat colorToParchmentColor(Mat inputCVImage){
        Mat resultMat = new Mat();
        this.colorToParchmentColor(inputCVImage.nativeObj, resultMat.nativeObj);
        return  resultMat;
    }

    public Mat colorToBlackWhite(Mat inputCVImage){
        Mat resultMat = new Mat();
        this.colorToBlackWhite(inputCVImage.nativeObj, resultMat.nativeObj);
        return  resultMat;
    }

    public Mat colorToGrayscale(Mat inputCVImage) {
        Mat resultMat = new Mat();
        this.colorToGrayscale(inputCVImage.nativeObj, resultMat.nativeObj);
        return  resultMat;
    }

    public Mat colorToMagicColor(Mat inputCVImage) {
        Mat resultMat = new Mat();
        this.colorToMagicColor(inputCVImage.nativeObj, resultMat.nativeObj);
        return  resultMat;
    }

}
