/*
 * Stand-in for the camera (a device): a Robolectric shadow of android.hardware.Camera that sees one
 * photo. Like a sensor it keeps the callback buffers the app hands back in a queue and, while
 * previewing, fills the next one with the photo as an NV21 preview frame once a frame time, on the
 * main looper's clock. The frame a one-shot callback asks for is delivered on the main looper, and
 * takePicture delivers the photo as a JPEG at the picture size.
 * Like a phone's back camera the sensor is mounted at 90 degrees, so frames and pictures are the
 * photo turned a quarter left.
 */
package devices;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayDeque;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowPhotoCamera extends ShadowCamera {
    /** About 30 frames a second. */
    private static final long FRAME_MILLIS = 33;
    private static File photo;
    private static int framesDelivered;

    @RealObject
    private Camera camera;
    private Camera.PreviewCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<byte[]> buffers = new ArrayDeque<>();
    private boolean frameScheduled;

    /** Puts the photo (a JPEG or PNG file) in front of the camera. */
    public static void show(File photoFile) {
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
        photo = photoFile;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
    }

    public static int getFramesDelivered() {
        return framesDelivered;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("picture-size-values") == null || !parameters.get("picture-size-values").contains("1600x1200")) {
            parameters.set("picture-size-values", "640x480,1024x768,1280x960,1600x1200");
            parameters.set("preview-size-values", "320x240,640x480,1280x960");
            parameters.set("flash-mode-values", "off,torch");
            parameters.set("flash-mode", "off");
            super.setParameters(parameters);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback previewCallback) {
        super.setPreviewCallbackWithBuffer(previewCallback);
        callback = previewCallback;
    }

    @Implementation
    @Override
    protected void addCallbackBuffer(byte[] buffer) {
        super.addCallbackBuffer(buffer);
        synchronized (buffers) {
            if (buffer != null) {
                buffers.add(buffer);
            }
        }
        scheduleFrame();
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        scheduleFrame();
    }

    /** Asks for the next frame one frame time from now, unless one is asked for or no buffer waits. */
    private void scheduleFrame() {
        synchronized (buffers) {
            if (frameScheduled || buffers.isEmpty()) {
                return;
            }
            frameScheduled = true;
        }
        handler.postDelayed(this::deliverFrame, FRAME_MILLIS);
    }

    private void deliverFrame() {
        byte[] buffer;
        synchronized (buffers) {
            frameScheduled = false;
            if (!isPreviewing() || isReleased() || callback == null) {
                return;
            }
            buffer = buffers.poll();
        }
        Camera.Size size = getParameters().getPreviewSize();
        byte[] frame = nv21(sensorImage(new Size(size.width, size.height)));
        System.arraycopy(frame, 0, buffer, 0, Math.min(frame.length, buffer.length));
        framesDelivered++;
        callback.onPreviewFrame(buffer, camera);
        scheduleFrame();
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback) {
        super.setOneShotPreviewCallback(previewCallback);
        handler.post(() -> {
            if (isPreviewing() && !isReleased() && previewCallback != null) {
                Camera.Size size = getParameters().getPreviewSize();
                framesDelivered++;
                previewCallback.onPreviewFrame(nv21(sensorImage(new Size(size.width, size.height))), camera);
            }
        });
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        handler.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            Camera.Size size = getParameters().getPictureSize();
            MatOfByte encoded = new MatOfByte();
            Imgcodecs.imencode(".jpg", sensorImage(new Size(size.width, size.height)), encoded);
            if (jpeg != null) {
                jpeg.onPictureTaken(encoded.toArray(), camera);
            }
        });
    }

    /** The photo as the sensor sees it, scaled to the given landscape size. */
    private static Mat sensorImage(Size size) {
        Mat image = Imgcodecs.imread(photo.getAbsolutePath());
        Core.rotate(image, image, Core.ROTATE_90_COUNTERCLOCKWISE);
        Imgproc.resize(image, image, size);
        return image;
    }

    private static byte[] nv21(Mat bgr) {
        int width = bgr.cols(), height = bgr.rows();
        Mat i420 = new Mat();
        Imgproc.cvtColor(bgr, i420, Imgproc.COLOR_BGR2YUV_I420);
        byte[] planar = new byte[width * height * 3 / 2];
        i420.get(0, 0, planar);
        byte[] nv21 = new byte[planar.length];
        int ySize = width * height, quarter = ySize / 4;
        System.arraycopy(planar, 0, nv21, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            nv21[ySize + 2 * i] = planar[ySize + quarter + i];
            nv21[ySize + 2 * i + 1] = planar[ySize + i];
        }
        return nv21;
    }
}
