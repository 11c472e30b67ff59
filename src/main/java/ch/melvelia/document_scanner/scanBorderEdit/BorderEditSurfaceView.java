package ch.melvelia.document_scanner.scanBorderEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ch.melvelia.document_scanner.R;

import java.util.ArrayList;

import org.opencv.core.Point;

/**
 * Renders rectangle for draggable MagnifyingGlass Control onto a SurfaceView.
 *
 */

public class BorderEditSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * tag for debug
     */
    private static final String TAG = BorderEditSurfaceView.class.getSimpleName();

    /**
     * image for the edges of a rectangle
     */
    private Bitmap edgeImage;

    /**
     * image for the middle point of a rectangle side
     */
    private Bitmap sideImage;

    /**
     * sizes of the edges and side images
     */
    private int sizeEdgeImage = 50;
    private int sizeSideImage = 150;

    /**
     * magnifying glass showing the touched area
     */

    public MagnifyingGlassSurfaceView magnGlass;

    /**
     * models of this view
     */
    private SMBorderEditRectangle rectangleModel;
    private ArrayList<PointF> resetToPoints;

    /**
     * the edit border color
     */
    private int editBorderColor;

    public BorderEditSurfaceView(Context context) {
        super(context);
        initialize(context);
    }

    public BorderEditSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BorderEditSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Moves MagnifyingGlass from left to right or right to left
     *
     * @param event MotionEvent from the onTouch method
     */
    private void checkPositionUpdate(MotionEvent event) {
        // check if the magnifying glass is hit
        float magnGlassMinX = magnGlass.getX();
        float magnGlassMaxX = magnGlassMinX + (magnGlass.getWidth() / 2.0f);
        float magnGlassMinY = magnGlass.getY();
        float magnGlassMaxY = magnGlassMinY + (magnGlass.getHeight() / 2.0f);
        float magnGlassMidX = magnGlassMaxX;
        float magnGlassMidY = magnGlassMaxY;
        double diff = Math.sqrt((magnGlassMidX - event.getX()) * ((magnGlassMidX - event.getX())) + ((magnGlassMidY - event.getY()))
                * ((magnGlassMidY - event.getY())));
        if (magnGlass.getWidth() / 2.0f > diff) { // hit magnifier
            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) magnGlass.getLayoutParams();
            int maxDist = BorderEditSurfaceView.this.getWidth() - magnGlass.getWidth();
            if (lparams.leftMargin != BorderEditSurfaceView.this.getLeft()) {
                lparams.setMargins(BorderEditSurfaceView.this.getLeft(), 0, 0, 0);
            } else {
                lparams.setMargins(maxDist + BorderEditSurfaceView.this.getLeft(), 0, 0, 0);
            }
            magnGlass.setLayoutParams(lparams);
        }
    }

    /**
     * draws a image at the given point
     *
     * @param point  point to draw the image to
     * @param image  image to draw on canvas
     * @param canvas actual canvas from surface view
     */
    private void drawImageToPoint(PointF point, Bitmap image, Canvas canvas) {
        // get the left upper corner of this image(origin point)
        PointF originPoint = new PointF(point.x - ((float) image.getWidth() / 2.0f), point.y - ((float) image.getHeight() / 2.0f));

        // draw this image and set anti aliasing
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        canvas.drawBitmap(image, originPoint.x, originPoint.y, borderPaint);
    }

    /**
     * draws a image at the given point with additional rotation of the image
     *
     * @param point    point to draw the image to
     * @param image    image to draw on canvas
     * @param angleDeg angle to rotate the image
     * @param canvas   actual canvas from surface view
     */
    private void drawImageToPointWithRotation(PointF point, Bitmap image, Canvas canvas, float angleDeg) {
        Matrix matrix = new Matrix();

        // get origin point (left upper corner)
        PointF originPoint = new PointF(point.x - ((float) image.getWidth() / 2.0f), point.y - ((float) image.getHeight() / 2.0f));

        // rotate this image with the given value
        matrix.postRotate(angleDeg, (image.getWidth() / 2), image.getHeight() / 2);
        matrix.postTranslate(originPoint.x, originPoint.y);

        // draw image with rotation

        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        canvas.drawBitmap(image, matrix, borderPaint);
    }

    /**
     * Initializes some values, drawables
     *
     * @param context the context of this view
     */
    private void initialize(Context context) {
        // set on touch listener to this surface view
        this.setOnTouchListener(this);

        // enable cache for drawing
        this.setDrawingCacheEnabled(true);

        // add this as callback listener
        this.getHolder().addCallback(this);

        // default rectangle used when resetting the border
        resetToPoints = new ArrayList<>();
        resetToPoints.add(new PointF(100, 100));
        resetToPoints.add(new PointF(400, 100));
        resetToPoints.add(new PointF(400, 450));
        resetToPoints.add(new PointF(100, 450));

        rectangleModel = new SMBorderEditRectangle(resetToPoints.get(0), resetToPoints.get(1), resetToPoints.get(2), resetToPoints.get(3));

        // make bitmap for the edges and sides of the rectangle
        edgeImage = BitmapFactory.decodeResource(getResources(), R.drawable.handler_corner);
        sideImage = BitmapFactory.decodeResource(getResources(), R.drawable.handler_side_vertical);

        // set color for updating rectangle
        editBorderColor = getResources().getColor(R.color.SMEditBorderLineColor);

        // set background transparent
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * creates a new rectangle model with the four given points
     *
     * @param topLeft     top left point
     * @param topRight    top right point
     * @param bottomRight bottom right point
     * @param bottomLeft  bottom left point
     */
    private void makeNewRectangleModel(PointF topLeft, PointF topRight, PointF bottomRight, PointF bottomLeft) {
        rectangleModel = new SMBorderEditRectangle(topLeft, topRight, bottomRight, bottomLeft);
        updateUIRectangle();
    }

    /**
     * Updates this Lupe
     *
     * @param touchX x coordinate of the touch in view pixels
     * @param touchY y coordinate of the touch in view pixels
     */
    private void updateLupe(int touchX, int touchY) {
        if (magnGlass != null) {
            // get the normalized coordinate values
            float scaleFactorX = (float) touchX / (float) this.getMeasuredWidth();
            float scaleFactorY = (float) touchY / (float) this.getMeasuredHeight();

            // draw this scaled point with rectangle model reference coordinate system into the magnifying glass
            PointF point = new PointF(scaleFactorX, scaleFactorY);
            magnGlass.updateMagnifiedArea(point);
        } else {
            Log.d(TAG, "updateUIRectangle: I have no magnifying glass");
        }
    }

    /**
     * This function returns 4 points in the following
     * order:
     * <p>
     * topLeft
     * bottomLeft
     * topRight
     * bottomRight
     *
     * @return the corner points normalized to the view size
     */
    public ArrayList<PointF> getEdgePoints() {
        ArrayList<PointF> edgePoints = rectangleModel.getEdgePoints();

        // get the four corners of the image view
        PointF topLeftPoint = popNearestPoint(edgePoints, new PointF(0, 0));
        PointF bottomLeftPoint = popNearestPoint(edgePoints, new PointF(0, getHeight()));
        PointF topRightPoint = popNearestPoint(edgePoints, new PointF(getWidth(), 0));
        PointF bottomRightPoint = popNearestPoint(edgePoints, new PointF(getWidth(), getHeight()));

        // normalize coordinates by width and height in a (0.0 ... 1.0) shape
        topLeftPoint = new PointF(topLeftPoint.x / getWidth(), topLeftPoint.y / getHeight());
        bottomLeftPoint = new PointF(bottomLeftPoint.x / getWidth(), bottomLeftPoint.y / getHeight());
        topRightPoint = new PointF(topRightPoint.x / getWidth(), topRightPoint.y / getHeight());
        bottomRightPoint = new PointF(bottomRightPoint.x / getWidth(), bottomRightPoint.y / getHeight());

        ArrayList<PointF> points = new ArrayList<>();
        points.add(0, topLeftPoint);
        points.add(1, bottomLeftPoint);
        points.add(2, topRightPoint);
        points.add(3, bottomRightPoint);

        return points;
    }

    /**
     * listener for touch events
     *
     * @param v     the view that has been used to touch
     * @param event motion event description in detail
     * @return always true
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // generate an area rectangle
        Rect area = new Rect(0, 0, getWidth(), getHeight());
        // get motion event action code
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // touch began
                PointF touchPt = new PointF(event.getX(), event.getY());
                rectangleModel.touchBeganWithPoint(touchPt);

                // show magnifying glass
                magnGlass.setVisibility(View.VISIBLE);

                // check if glass position has to be updated
                checkPositionUpdate(event);

                // update image in the lupe
                if (area.contains((int) event.getX(), (int) event.getY())) {
                    updateLupe((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // update ui rectangle on move

                touchPt = new PointF(event.getX(), event.getY());
                rectangleModel.touchPointMovedTo(touchPt);
                updateUIRectangle();

                // update image in the lupe
                if (area.contains((int) event.getX(), (int) event.getY())) {
                    updateLupe((int) event.getX(), (int) event.getY());
                }

                // check if glass position has to be updated
                checkPositionUpdate(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // touch ended and hide magnifying glass
                rectangleModel.touchEnded();
                magnGlass.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    public PointF popNearestPoint(ArrayList<PointF> points, PointF referencePoint) {
        double minDistance = Double.MAX_VALUE;
        PointF minimumPoint = null;
        for (int i = 0; i < points.size(); i++) {
            PointF actPoint = points.get(i);
            double dist = Math.sqrt((referencePoint.x - actPoint.x) * (referencePoint.x - actPoint.x) + (referencePoint.y - actPoint.y) * (referencePoint.y - actPoint.y));
            if (dist < minDistance) {
                minDistance = dist;
                minimumPoint = actPoint;
            }
        }
        points.remove(minimumPoint);
        return minimumPoint;
    }

    /**
     * resets the border to his default state
     */
    public void resetBorderToDefault(int imageViewWidth, int imageViewHeight) {
        makeNewRectangleModel(resetToPoints.get(0), resetToPoints.get(1), resetToPoints.get(2), resetToPoints.get(3));
        setBounds(imageViewWidth, imageViewHeight);
    }

    public void setBorderWithPoints(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight, int width, int height) {
        PointF tl = new PointF((float) (topLeft.x * (double) width), (float) (topLeft.y * (double) height));
        PointF tr = new PointF((float) (topRight.x * (double) width), (float) (topRight.y * (double) height));
        PointF br = new PointF((float) (bottomRight.x * (double) width), (float) (bottomRight.y * (double) height));
        PointF bl = new PointF((float) (bottomLeft.x * (double) width), (float) (bottomLeft.y * (double) height));

        makeNewRectangleModel(tl, tr, br, bl);
        setBounds(width, height);
    }

    public void setBounds(int width, int height) {
        // set bounds
        Rect borderEditBounds = new Rect(0, 0, width, height);
        rectangleModel.setBounds(borderEditBounds);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        Rect borderEditBounds = new Rect(0, 0, params.width, params.height);
        rectangleModel.setBounds(borderEditBounds);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setWillNotDraw(false);
        updateUIRectangle();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * updates the UI drawn rectangle
     */
    public void updateUIRectangle() {
        Canvas canvas = this.getHolder().lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // draw lines for borders
        Paint paint = new Paint();
        paint.setStrokeWidth(10.0f);
        paint.setColor(editBorderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // get the path to draw
        Path path = new Path();
        path.reset();
        for (SMBorderEditSide side : rectangleModel.rectangleSides) {
            path.moveTo(side.getEdge1().x, side.getEdge1().y);
            path.lineTo(side.getEdge2().x, side.getEdge2().y);
        }

        // draw this path
        canvas.drawPath(path, paint);

        // draw all images at the edges
        for (SMBorderEditSide side : rectangleModel.rectangleSides) {
            // draw all images to every corner
            drawImageToPoint(side.getEdge1(), edgeImage, canvas);
            // draw sides
            drawImageToPointWithRotation(side.getMidPoint(), sideImage, canvas, (float) (side.getAngle() - 90.0));
        }

        // unlock canvas and post
        this.getHolder().unlockCanvasAndPost(canvas);
    }
}
