/*
 * Owns the single shared handle to the device camera and configures it for document scanning.
 * Callers go through getInstance. optainCamera opens the camera lazily and, on the first open,
 * records the aspect ratio of the largest picture size. getPreferedSizes then uses that ratio to
 * choose preview and picture sizes of the same shape. setUpCamera applies those sizes, NV21
 * format, continuous focus and a buffered preview callback to a SurfaceView, and restartPreview
 * wraps it between stopPreview and startPreview. The methods that open, release, size or set up
 * the camera are synchronized on the instance, and releaseCamera clears the handle so the next
 * call reopens it.
 */
package ch.melvelia.document_scanner.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Size;

public class CameraManager {

    /**
     * Created lazily by getInstance, whose class-level lock keeps two threads from building
     * separate instances.
     */
    private static CameraManager mInstance;
    private final String TAG = CameraManager.class.getSimpleName();
    // Camera
    private Camera mCamera;
    /**
     * Width over height of the largest supported picture size. Any value of 0 or below means not
     * yet measured, which makes optainCamera measure it once after opening.
     */
    private double mNativeCamRatio = -1;
    // Display
    private int mCameraOrientation;
    // Frames
    private Size mPictureSize;
    private Size mPreviewSize;
    /**
     * Upper bound on preview height in pixels, used by updatePreviewFrameSize.
     */
    private static int MAX_PREVIEW_SIZE = 640;
    private MelveliaDocumentScanner mScanner;
    /**
     * Set true after the preview is started in restartPreview and setFlashLightOn; nothing in this
     * class sets it back to false.
     */
    public static boolean safeToTakePicture = false;

    private CameraManager() {
        mScanner = MelveliaDocumentScanner.getInstance();
    }

    public static synchronized CameraManager getInstance() {
        if (mInstance == null) {
            mInstance = new CameraManager();
        }
        return mInstance;
    }

    /**
     * Groups sizes by their absolute ratio difference from mNativeCamRatio and returns the group
     * with the smallest difference, sorted by ascending height. For example, with a native ratio
     * of 1.333, sizes 1920x1080 (delta 0.444), 1280x960 and 640x480 (delta 0) yield [640x480,
     * 1280x960]. Keys are exact doubles, so only sizes with identical deltas share a group.
     * Expects a non-empty list so that a group exists for the minimum.
     */
    private List<Camera.Size> getPreferedSizes(List<Camera.Size> sizes) {
        Map<Double, List<Camera.Size>> prefMap = new HashMap<>();
        double delta = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio_delta = Math.abs(getRatio(size) - this.mNativeCamRatio);
            if (ratio_delta < delta) {
                delta = ratio_delta;
            }
            List<Camera.Size> prefs = prefMap.get(ratio_delta);
            if (prefs == null) {
                prefs = new ArrayList<>();
                prefMap.put(ratio_delta, prefs);
            }
            prefs.add(size);
        }
        // delta holds exactly the key of the smallest-difference group built above.
        List<Camera.Size> prefs2 = prefMap.get(delta);
        Collections.sort(prefs2, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                if (s1.height > s2.height) {
                    return 1;
                }
                if (s1.height < s2.height) {
                    return -1;
                }
                return 0;
            }
        });
        return prefs2;
    }

    /**
     * Only torch mode counts as flash; a null mode list means no flash support.
     */
    private boolean hasFlash(Camera.Parameters parameters) {
        if (parameters.getSupportedFlashModes() == null) {
            return false;
        }
        return parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Called from optainCamera after mCamera is set, so its own optainCamera call returns without
     * reopening. The >= keeps the last of equally large sizes; a largest size of 4000x3000 gives a
     * ratio of 1.333.
     */
    private void updateNativCameraRatio() {
        optainCamera();
        if (this.mCamera != null) {
            int maxArea = 0;
            double ratio = 0.0d;
            for (Camera.Size s : this.mCamera.getParameters().getSupportedPictureSizes()) {
                int size = s.height * s.width;
                if (size >= maxArea) {
                    ratio = ((double) s.width) / ((double) s.height);
                    maxArea = size;
                }

            }
            this.mNativeCamRatio = ratio;
        }
    }

    /**
     * Returns false when no camera is open, telling the caller the buffer was not queued for
     * preview frames.
     */
    public synchronized boolean addCameraBuffer(byte[] buffer) {
        if (mCamera != null) {
            mCamera.addCallbackBuffer(buffer);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any mode other than off, such as auto, counts as on, so toggleFlash switches such a mode
     * off.
     */
    public boolean isFlashLightOn() {
        if (mCamera != null) {
            String flashMode = this.mCamera.getParameters().getFlashMode();
            return flashMode != null && !Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode);
        }
        return false;
    }

    /**
     * Exceptions from Camera.open are printed and swallowed, so the returned flag is the only
     * failure signal callers get.
     */
    public synchronized boolean optainCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                if (mNativeCamRatio <= 0) {
                    updateNativCameraRatio();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCamera != null;
    }

    /**
     * The preview display and texture are detached before release, and clearing mCamera lets the
     * next optainCamera reopen. mNativeCamRatio is kept, so it is not measured again after
     * reopening.
     */
    public synchronized boolean releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(null);
                mCamera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
            return true;
        }
        return false;
    }

    /**
     * The preview is stopped before setUpCamera changes sizes and callbacks, then started again.
     */
    public synchronized void restartPreview(SurfaceView view, Camera.PreviewCallback previewCallback) {
        optainCamera();
        if (mCamera != null) {
            mCamera.stopPreview();
            setUpCamera(view, previewCallback);
            mCamera.startPreview();
            safeToTakePicture = true;
        }
    }

    /**
     * Uses the angle last computed by updateCameraOrientation, which is 0 until that has run.
     */
    public boolean setDisplayOrientation() {
        if (optainCamera()) {
            mCamera.setDisplayOrientation(getCameraOrientation());
            return true;
        }
        return false;
    }

    /**
     * When torch is requested but unsupported, the unchanged parameters are applied anyway. The
     * preview is started again after the change, and any error is only printed.
     */
    public synchronized void setFlashLightOn(boolean on) {
        try {
            if (mCamera != null) {
                Camera.Parameters param = mCamera.getParameters();
                if (on) {
                    if (hasFlash(param)) {
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                } else {
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                mCamera.setParameters(param);
                mCamera.startPreview();
                safeToTakePicture = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both sizes are chosen from the camera's supported lists before its parameters are read and
     * filled.
     */
    public synchronized void setUpCamera(SurfaceView view, Camera.PreviewCallback previewCallback) {
        updatePreviewFrameSize();
        updatePictureFrameSize();

        if (optainCamera()) {
            Camera.Parameters param = mCamera.getParameters();
            param.setPreviewSize((int) getPreviewSize().width, (int) getPreviewSize().height);
            param.setPreviewFormat(ImageFormat.NV21);
            param.setPictureSize((int) getPictureSize().width, (int) getPictureSize().height);
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            try {
                // A rejected parameter set is printed, and the method still goes on with the
                // buffer and surface setup.
                mCamera.setParameters(param);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Bytes in one preview frame. NV21 uses 12 bits per pixel, so 640x480 gives
            // 640*480*12/8 = 460800.
            int mBufferSize = (((int) getPreviewSize().width) * ((int) getPreviewSize().height) * ImageFormat.getBitsPerPixel(param.getPreviewFormat())) / 8;
            PictureManager.getInstance().creatBuffer(mBufferSize);
            PictureManager.getInstance().releaseBuffer();

            // With this callback, frames are delivered only into buffers queued through
            // addCameraBuffer.
            mCamera.setPreviewCallbackWithBuffer(previewCallback);

            try {
                // A throwaway texture is attached first, then the view's holder is set as the
                // display, and the texture is released afterwards.
                SurfaceTexture dummy = new SurfaceTexture(10);
                view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mCamera.setPreviewTexture(dummy);
                mCamera.setPreviewDisplay(view.getHolder());
                dummy.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only the JPEG callback is passed; the shutter and raw callbacks are null.
     */
    public boolean takePicture(Camera.PictureCallback mPictureCallback) {
        if (optainCamera()) {
            mCamera.takePicture(null, null, mPictureCallback);
            return true;
        }
        return false;
    }

    /**
     * Reads info for the camera whose id equals CAMERA_FACING_BACK. For a back camera mounted at
     * 90 degrees, display rotation 0 gives (90-0+360)%360 = 90 and rotation 270 gives
     * (90-270+360)%360 = 180. A front camera adds the two angles and then mirrors: 270 at rotation
     * 90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
     */
    public void updateCameraOrientation(Activity activity) {
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mCameraOrientation = (info.orientation + degrees) % 360;
            mCameraOrientation = (360 - mCameraOrientation) % 360;
            return;
        }
        mCameraOrientation = ((info.orientation - degrees) + 360) % 360;
    }

    /**
     * The index scales with the quality's ordinal over sizes sorted by height. With 5 sizes,
     * ordinal 0 gives 0, ordinal 1 gives round(1.67) = 2 and ordinal 2 gives round(3.33) = 3, so
     * higher quality picks a taller picture.
     */
    public synchronized void updatePictureFrameSize() {
        optainCamera();
        if (mCamera != null) {
            List<Camera.Size> sizes = getPreferedSizes(mCamera.getParameters().getSupportedPictureSizes());

            //PictureSize as configured in the factory
            SMDocumentScannerFactory.ScanQuality quality = SMDocumentScannerFactory.getSharedInstance().getQuality();
            //multiply by the enum index and the width,
            // provided there are three Enum values in ScanQuality
            int indexSize = Math.round(sizes.size() * quality.ordinal() / 3F);
            //keep the index inside the list
            if (indexSize >= sizes.size()) {
                indexSize = sizes.size() - 1;
            }

            mPictureSize = new Size(sizes.get(indexSize).width, sizes.get(indexSize).height);

        }
    }

    public synchronized void updatePreviewFrameSize() {
        optainCamera();
        if (mCamera != null) {
            Camera.Size per_size = null;
            List<Camera.Size> sizes = getPreferedSizes(mCamera.getParameters().getSupportedPreviewSizes());
            // Starting from the shortest size means that when every size is taller than
            // MAX_PREVIEW_SIZE, the shortest is kept. Heights 480, 720, 1080 give 480; heights
            // 720, 1080 give 720.
            per_size = sizes.get(0);
            //largest size whose height does not exceed MAX_PREVIEW_SIZE
            for (Camera.Size size : sizes) {
                if (size.height <= MAX_PREVIEW_SIZE) {
                    per_size = size;
                }
            }
            mPreviewSize = new Size(per_size.width, per_size.height);
        }
    }

    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    public Size getPictureSize() {
        return mPictureSize;
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Width over height, so 1920x1080 gives 1.778.
     */
    public double getRatio(Camera.Size size) {
        return ((double) size.width) / ((double) size.height);
    }

    public void toggleFlash() {
        setFlashLightOn(!isFlashLightOn());
    }
}
