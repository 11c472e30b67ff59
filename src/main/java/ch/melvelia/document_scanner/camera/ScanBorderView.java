/*
 * Draws the detected document outline as a closed four-sided path on a transparent surface layered
 * above the camera preview. The view listens to the notification center while its surface exists,
 * and each non-empty scan result stores four target corners with a timestamp through
 * newEdgesFromResult. onDraw runs about every 50 ms. Each frame it moves the drawn corners halfway
 * toward the latest corners, and it shows nothing once 2000 ms pass without a new result.
 */
package ch.melvelia.document_scanner.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import org.opencv.core.Point;

public class ScanBorderView extends SurfaceView implements SurfaceHolder.Callback, SMNotificationListener {

    private Paint myPaint;
    /**
     * Corners currently drawn; onDraw overwrites them in place each frame, so they converge on
     * newPoints.
     */
    private Point[] oldPoints;
    /**
     * Corners of the latest scan result, as fractions of the view size.
     */
    private Point[] newPoints;
    /**
     * Milliseconds since the epoch of the last stored result, compared against a 2000 ms window in
     * onDraw.
     */
    private long timeOfLastNewPoints = 2501;

    public ScanBorderView(Context context) {
        super(context);

        init();
    }

    public ScanBorderView(Context context, AttributeSet attr) {
        super(context, attr);

        init();
    }

    public ScanBorderView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        init();
    }

    private void init() {

        // The surface setup is skipped in the layout editor. Placing the surface on top with a
        // transparent format lets the camera preview show through everywhere except the outline.
        if (!isInEditMode()) {
            setBackgroundColor(Color.TRANSPARENT);
            getHolder().addCallback(this);
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }

        myPaint = new Paint();
        int color = Color.GREEN; // default green

        // Without a shared context the outline stays plain green.
        if (SMDocumentScannerFactory.getSharedInstance().getContext() != null) {
            color = ContextCompat.getColor(SMDocumentScannerFactory.getSharedInstance().getContext(), R.color.SMEditBorderLineColor); // color from colors.xml
        }

        myPaint.setColor(color);
        myPaint.setStrokeWidth(5f);
        myPaint.setAntiAlias(true);
        myPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Null and empty results are ignored, so the last outline keeps animating until the 2000 ms
     * window ends.
     */
    private synchronized void newScannResult(SMScanResult scanResult) {
        if (scanResult == null || scanResult.isEmpty())
            return;
        newEdgesFromResult(scanResult);
    }

    @Override
    public void dataChanged(Object data) {
        if(data instanceof SMScanResult) {
            newScannResult((SMScanResult) data);
        } else if (data == PictureManager.CameraEvents.PICTURE_TAKEN) {
            newScannResult(null);
        }
    }

    /**
     * Coordinates are scaled from fractions to pixels, so x 0.25 on a 1080-pixel-wide view becomes
     * 270. The last segment returns to the first corner to close the shape, and the array needs at
     * least four entries.
     */
    public Path generatePathFromPoints(Point[] points, int height, int width) {

        Path path = new Path();

        path.moveTo((int)(points[0].x * width), (int)(points[0].y * height));
        path.lineTo((int)(points[1].x * width), (int)(points[1].y * height));
        path.lineTo((int)(points[2].x * width), (int)(points[2].y * height));
        path.lineTo((int)(points[3].x * width), (int)(points[3].y * height));
        path.lineTo((int)(points[0].x * width), (int)(points[0].y * height));

        return path;
    }

    public void newEdgesFromResult(SMScanResult scanResult) {
        // The previous target becomes the starting shape, so on the very first result oldPoints is
        // null and nothing is drawn until a second result arrives.
        this.oldPoints = newPoints;

        Point A1 = scanResult.getTopLeft();
        Point B1 = scanResult.getTopRight();
        Point C1 = scanResult.getBottomRight();
        Point D1 = scanResult.getBottomLeft();

        Point[] transformedPoints = new Point[4];
        transformedPoints[0] = A1;
        transformedPoints[1] = B1;
        transformedPoints[2] = C1;
        transformedPoints[3] = D1;

        this.newPoints = transformedPoints;
        timeOfLastNewPoints = System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Canvas cl = getHolder().lockCanvas();
        // Without a surface (not yet created or already destroyed) there is no canvas to draw on.
        if (cl == null) {
            this.postInvalidateDelayed(50);
            return;
        }
        // The surface is cleared each frame so earlier outlines don't pile up.
        cl.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (this.oldPoints != null && this.newPoints != null && System.currentTimeMillis() - this.timeOfLastNewPoints < 2000) {
            for (int i = 0; i < this.oldPoints.length ; i++) {
                Point newDrawingPoint = transFormDrawingPoint(this.oldPoints[i], this.newPoints[i]);
                // Writing back into oldPoints makes the next frame start from this interpolated
                // position.
                this.oldPoints[i] = newDrawingPoint;
            }

            Path p = generatePathFromPoints(this.oldPoints, getHeight(), getWidth());
            cl.drawPath(p, myPaint);
        }

        // Re-posting here keeps the redraw loop running even when nothing is drawn.
        this.postInvalidateDelayed(50);
        getHolder().unlockCanvasAndPost(cl);
    }

    /**
     * Returns the midpoint, so an old x of 0.2 and a new x of 0.6 give 0.4, then 0.5 and 0.55 on
     * later frames. If either point is null, the result stays at the origin.
     */
    public Point transFormDrawingPoint(Point oldPoints, Point newPoint) {
        Point newDrawingPoint = new Point();
        if (oldPoints != null && newPoint != null) {
            newDrawingPoint.x = (0.5 * oldPoints.x) + (0.5 * newPoint.x);
            newDrawingPoint.y = (0.5 * oldPoints.y) + (0.5 * newPoint.y);
        }

        return newDrawingPoint;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        // Scan results are only received while the surface exists.
        SMNotificationCenter.getInstance().addListener(this);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        SMNotificationCenter.getInstance().removeListener(this);
    }
}
