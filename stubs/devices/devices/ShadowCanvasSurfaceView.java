/*
 * Stand-in for part of the Android host: Robolectric's SurfaceView holder has no surface, so
 * lockCanvas returns null and no callback hears of a surface. This holder hands out a canvas over a
 * bitmap of the view's size, as a valid surface would, and the surface is created when the view is
 * attached and changes with the view's size. A view that is not attached has no surface: lockCanvas
 * returns null, as on a device.
 */
package devices;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;

    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            if (!view.isAttachedToWindow()) {
                return null;
            }
            return new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : ((FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        view.post(() -> ((FakeSurfaceHolder) holder).emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight()));
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                ((FakeSurfaceHolder) holder).emitSurfaceChanged(PixelFormat.RGBA_8888, right - left, bottom - top);
            }
        });
    }
}
