package ch.melvelia.document_scanner.scanBorderEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.melvelia.document_scanner.R;

/**
 * Magnifying glass surface view control to show an overlay which contains a magnified portion of
 * the actual underlying view.
 * <p/>
 * Add control to layout to magnify part of displayed image from activity.
 */
public class MagnifyingGlassSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Paints for pretty drawings
     */
    private Paint mCirclePaint;
    private Paint mBorderPaint;
    private Paint mBitmapPaint;
    public float scalingFactor = 1.0f;

    public int canvasBackground;

    /**
     * Image for which parts are magnified
     */
    public Bitmap mImage;

    /**
     * Tag for debugging
     */
    private static final String TAG = MagnifyingGlassSurfaceView.class.getSimpleName();

    public MagnifyingGlassSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MagnifyingGlassSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public MagnifyingGlassSurfaceView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Initialize some values and paints for circle drawing etc.
     */
    private void initialize() {

        getHolder().addCallback(this);
        // Circle
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStrokeWidth(5);
        mCirclePaint.setColor(getResources().getColor(R.color.SMEditBorderLineColor));
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStrokeWidth(10);
        mBorderPaint.setColor(getResources().getColor(R.color.SMBackgroundColor));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setDither(true);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setDither(true);

        // set background transparent
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Updates surface view and draws new magnified circle with different area from bitmap image
     *
     * @param position closest point to touch event on screen
     */
    public void updateMagnifiedArea(PointF position) {
        // min x and min y corresponds to mag factor and with the content image dimensions
        float centerPointX = position.x * mImage.getWidth();
        float centerPointY = position.y * mImage.getHeight();

        // this is our new ovale center position
        PointF newCenterPoint = new PointF(centerPointX, centerPointY);

        // generate source and destination rectangles for image crop
        float centerX = (float) getWidth() / 2.0f;
        float centerY = (float) getHeight() / 2.0f;

        Rect src = new Rect((int) (newCenterPoint.x - (centerX / scalingFactor)),
                (int) (newCenterPoint.y - (centerY / scalingFactor)),
                (int) (newCenterPoint.x + (centerX / scalingFactor)),
                (int) (newCenterPoint.y + (centerY / scalingFactor)));

        Rect dst = new Rect(0, 0, getWidth(), getHeight());

        // build a circular path
        Path path = new Path();
        path.addCircle(centerX, centerY, centerX, Path.Direction.CW);

        // get holder for canvas
        SurfaceHolder mSurfaceHolder = getHolder();
        Canvas canvas = mSurfaceHolder.lockCanvas();
        // check if canvas is created
        if (canvas != null) {
            // clear canvas
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.clipPath(path);
            canvas.drawColor(canvasBackground);

            // draw magnified part to canvas
            canvas.drawBitmap(mImage, src, dst, mBitmapPaint);
            // draw middle point
            canvas.drawCircle(centerX, centerY, (float) getWidth() * 0.05f, mCirclePaint);
            // draw border
            canvas.drawCircle(centerX, centerY, centerX - 3, mBorderPaint);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } else {
            // Canvas is null, post message to log
            Log.d(TAG, "updateMagnifiedArea: canvas is null");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
