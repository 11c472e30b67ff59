/*
 * Ties the camera to this SurfaceView's lifecycle through the shared CameraManager. When the
 * surface is created, it sets the display orientation and subscribes to notifications. Each
 * surface change, and each PICTURE_TAKEN notification, reconfigures and restarts the preview with
 * this view as both the surface and the frame callback. When the surface is destroyed, it releases
 * the camera and unsubscribes.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, SMNotificationListener {

    private Context mContext;
    private SurfaceHolder mHolder;
    private CameraManager mCamMan;

    public CameraPreview(Context context) {
        super(context);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor the fields stay null and no surface callback is registered.
        if (!isInEditMode()) {
            mCamMan = CameraManager.getInstance();
            mHolder = getHolder();
            mHolder.addCallback(this);
            mContext = context;
        }
    }

    @Override
    public void dataChanged(Object change) {
        if (change == PictureManager.CameraEvents.PICTURE_TAKEN) {
            restartPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame bytes and camera are ignored; PictureManager only gets the context each time a
        // frame arrives.
        PictureManager.getInstance().onPreviewFrame(mContext);
    }

    public void restartPreview() {
        // This view serves both as the display surface and as the preview callback.
        mCamMan.restartPreview(this, this);
    }

    public void setDisplayOrientation() {
        mCamMan.setDisplayOrientation();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        restartPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setDisplayOrientation();
        SMNotificationCenter.getInstance().addListener(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamMan.releaseCamera();
        SMNotificationCenter.getInstance().removeListener(this);
    }
}
