/*
 * Displays a free-text annotation on a page as a group of two children: a content view that
 * renders the text and an overlay view stacked above it. setAnnotation and refresh push the
 * annotation into both children, then updateTransform scales and rotates the content and
 * updateStyleFromAnnotation derives alpha, blend mode and a border drawer. Outside edit mode the
 * content keeps an identity page matrix and is measured in unzoomed units, so page zoom is applied
 * as view scale. In edit mode it receives the page matrix and is measured to fit this view's
 * bounds. updatePageMatrix keeps pageMatrix current, and layout, transform and border drawing all
 * read their zoom from it.
 */
package com.pspdfkit.internal.views.annotations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BlendMode;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.BlendModeHelper;
import com.pspdfkit.internal.ColorHelper;
import com.pspdfkit.internal.InsetsHelper;
import com.pspdfkit.internal.MatrixHelper;
import com.pspdfkit.internal.Recyclable;
import com.pspdfkit.internal.ShapeBorderDrawer;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are added content first, overlay second, so the overlay draws above the text and
 * dispatchDraw paints the border beneath both.
 */
@SuppressLint("ViewConstructor")
public class FreeTextAnnotationView extends ViewGroup implements AnnotationView, Recyclable {
    /**
     * Read only for the grayscale and invert flags applied to the border color.
     */
    @NonNull
    private final PdfConfiguration configuration;
    @NonNull
    private final FreeTextContentView contentView;
    @NonNull
    private final FreeTextOverlayView overlayView;
    /**
     * Last matrix passed to updatePageMatrix, identity until then; its scaled unit length is the
     * zoom used by layout, transform and border drawing.
     */
    @NonNull
    private final Matrix pageMatrix = new Matrix();

    /**
     * Kept only so the content view can get it back when edit mode starts.
     */
    private float scale;

    /**
     * Reused for getBoundingBox calls; measureContentSize sorts it in place, which computeFitScale
     * tolerates because it takes absolute widths.
     */
    private final RectF boundingBoxBuffer = new RectF();
    @NonNull
    private final RectF contentSizeBuffer = new RectF();

    /**
     * Stays null until a style update runs with an annotation set; dispatchDraw skips the border
     * while it is null.
     */
    private ShapeBorderDrawer borderDrawer;

    /**
     * Stays NORMAL unless the annotation alpha is exactly 1, which lets draw skip the offscreen
     * layer.
     */
    @NonNull
    private BlendMode blendMode = BlendMode.NORMAL;

    /**
     * Replaced by the paint BlendModeHelper returns and used as the layer paint in draw.
     */
    @NonNull
    private Paint layerPaint = new Paint();

    /**
     * Reused by draw to size the blend layer to the on-screen part of this view.
     */
    @NonNull
    private final Rect visibleRect = new Rect();

    /**
     * Rotation about this view's center, rebuilt on every draw.
     */
    private final Matrix rotationMatrix = new Matrix();
    /**
     * Four reused points, filled in order top-left, top-right, bottom-right, bottom-left, and
     * handed to the border drawer.
     */
    private final List<PointF> cornerPoints = new ArrayList<>();

    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();

    public FreeTextAnnotationView(
            @NonNull Context context,
            @NonNull PdfDocument document,
            @NonNull PdfConfiguration configuration,
            @NonNull AnnotationConfigurationRegistry annotationConfigurationRegistry
    ) {
        super(context);
        this.configuration = configuration;
        contentView = new FreeTextContentView(context, document, configuration, annotationConfigurationRegistry);
        // An identity matrix with scale 1 makes the content lay out in unzoomed units;
        // updateTransform applies the zoom as view scale instead.
        contentView.updatePageMatrix(pageMatrix, 1);
        // Alpha is applied once to this whole group in updateStyleFromAnnotation, and the fill is
        // painted by the border drawer, so the child must not apply either again.
        contentView.setApplyAnnotationAlpha(false);
        contentView.setDrawBackground(false);
        addView(contentView);
        overlayView = new FreeTextOverlayView(context, configuration);
        addView(overlayView);

        // Lets the overridden draw run, with its blend layer and background, rather than being
        // skipped as for a ViewGroup with no drawing of its own.
        setWillNotDraw(false);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Exactly four corners are needed for the rectangle that dispatchDraw builds.
        for (int i = 0; i < 4; i++) {
            cornerPoints.add(new PointF());
        }
    }

    @Override
    public void setChangeListener(@NonNull AnnotationView.ChangeListener changeListener) {
        // Forward all internal changes to this view.
        contentView.setChangeListener((v -> changeListener.onChange(FreeTextAnnotationView.this)));
    }

    @Override
    public void refresh() {
        // Children refresh first so the annotation state read by the transform and style steps
        // below is current.
        contentView.refresh();
        overlayView.refresh();

        updateTransform();

        updateStyleFromAnnotation();
    }

    @Override
    public void refreshLayout() {
        contentView.refreshLayout();
        overlayView.refreshLayout();

        // This group takes the content view's layout params, so its parent places it with the same
        // page rectangle.
        setLayoutParams(contentView.getLayoutParams());
    }

    @Override
    public void recycle() {
        contentView.recycle();
        overlayView.recycle();
    }

    /**
     * In normal mode this will measure the contentView so it has the size of the annotation content.
     * In edit mode we measure the contentView so that it fits nicely inside the bounds of this view,
     * regardless of the current page zoom.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call records this view's size from the specs; measureFitToBounds reads that
        // size, so it must come first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!contentView.isInEditMode()) {
            measureContent();
        } else {
            measureFitToBounds();
        }

        // The overlay always gets exactly this view's measured size.
        overlayView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content is measured again so the offsets below use a size from the current annotation
        // and mode.
        if (!contentView.isInEditMode()) {
            measureContent();
        } else {
            measureFitToBounds();
        }

        final FreeTextAnnotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }

        // Insets are rotated by page and annotation rotation so each side lines up with this
        // view's axes.
        final EdgeInsets scaledInsets = InsetsHelper.rotateInsets(annotation.getTextInsets(), annotation.getInternal().getPageRotation(), annotation.getRotation());

        // Only the difference between opposite insets moves the content; equal insets leave it
        // centered.
        float insetX = scaledInsets.left - scaledInsets.right;
        float insetY = scaledInsets.top - scaledInsets.bottom;

        // For quarter turns the offsets flip sign because the rotated content view swaps which
        // side the insets push toward.
        if (annotation.getRotation() == 90 || annotation.getRotation() == 270) {
            insetX *= -1;
            insetY *= -1;
        }

        // With zoom 2 and fit scale 1, halfScale is 1; left inset 10 and right inset 4 then give
        // insetX 6, moving the content 6 px right of center.
        final float halfScale = MatrixHelper.scaleLength(1.0f, pageMatrix) * computeFitScale(annotation) * 0.5f;

        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();

        // Centers the content in this view before the inset shift is added; the result is
        // truncated to whole pixels.
        final int left = (int) ((getWidth() - width) / 2 + halfScale * insetX);
        final int top = (int) ((getHeight() - height) / 2 + halfScale * insetY);

        contentView.layout(
                left,
                top,
                left + contentView.getMeasuredWidth(),
                top + contentView.getMeasuredHeight()
        );

        // The overlay always covers the whole group.
        overlayView.layout(0, 0, getWidth(), getHeight());
    }

    /**
     * Measures the content at its unzoomed text-area size; zoom and fit are applied later as view
     * scale by updateTransform, which scales around the view's center.
     */
    private void measureContent() {
        final FreeTextAnnotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }
        // Passing true subtracts the insets, so only the text area is measured; a negative height
        // is made positive and both sizes are truncated.
        final Size measuredSize = measureContentSize(annotation, true);
        final int widthSpec = MeasureSpec.makeMeasureSpec((int) measuredSize.width, MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec((int) Math.abs(measuredSize.height), MeasureSpec.EXACTLY);

        contentView.measure(widthSpec, heightSpec);
    }

    /**
     * Sizes the content so that, once updateTransform scales it by the fit scale and rotates it,
     * its bounding box fits this view minus the zoomed insets.
     */
    private void measureFitToBounds() {
        final FreeTextAnnotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }

        final Size annotationSize = measureContentSize(annotation, false);
        // Scale that fits the raw content size, without insets, into this view's measured size.
        final float viewScale = Math.min(Math.abs(getMeasuredWidth() / annotationSize.width), Math.abs(getMeasuredHeight() / annotationSize.height));

        final Size contentSize = measureContentSize(annotation, true);
        final Size measuredSize = new Size(contentSize.width * viewScale, contentSize.height * viewScale);
        final double radRotation = Math.toRadians(annotation.getRotation());

        // Rotated bounding box of the scaled content; at 90 degrees a 200 by 100 size gives 100 by
        // 200.
        final double boundingBoxWidth = Math.abs(Math.cos(radRotation) * measuredSize.width) + Math.abs(Math.sin(radRotation) * measuredSize.height);
        final double boundingBoxHeight = Math.abs(Math.sin(radRotation) * measuredSize.width) + Math.abs(Math.cos(radRotation) * measuredSize.height);

        // Figure out how much we need to scale the copied TextView
        // in order to fit it in the customBoundingBox with padding taken into account.
        final float fitScale = computeFitScale(annotation);

        final EdgeInsets padding = InsetsHelper.rotateInsets(annotation.getTextInsets(), annotation.getInternal().getPageRotation(), annotation.getRotation());
        final float paddingWidth = padding.left + padding.right;
        final float paddingHeight = padding.top + padding.bottom;

        final float paddingScale = MatrixHelper.scaleLength(1.0f, pageMatrix) * fitScale;
        final float scaledPaddingWidth = paddingWidth * paddingScale;
        final float scaledPaddingHeight = paddingHeight * paddingScale;

        final float boundingBoxWidthWithPadding = getMeasuredWidth() - scaledPaddingWidth;
        final float boundingBoxHeightWithPadding = getMeasuredHeight() - scaledPaddingHeight;

        // Ratios of available room to rotated box; the smaller one keeps both sides inside.
        final double widthDiff = boundingBoxWidthWithPadding / boundingBoxWidth;
        final double heightDiff = boundingBoxHeightWithPadding / boundingBoxHeight;
        final float requiredViewScale = (float) Math.min(Math.abs(widthDiff), Math.abs(heightDiff));

        // Dividing out the fit scale cancels the view scale set in edit mode. With a 200 by 100
        // view, 100 by 50 content, no rotation, no insets and fit scale 1, the content is measured
        // as 200 by 100.
        final float scale = requiredViewScale / fitScale;

        // Rounding up keeps a fraction of a pixel from clipping the text.
        final int widthSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(measuredSize.width * scale), MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec((int) Math.ceil(Math.abs(measuredSize.height * scale)), MeasureSpec.EXACTLY);

        contentView.measure(widthSpec, heightSpec);
    }

    /**
     * Outside edit mode the content is measured in document units, so it is scaled by fit scale
     * times zoom. In edit mode the content's own matrix carries the zoom, so only the fit scale
     * applies.
     */
    private void updateTransform() {
        final FreeTextAnnotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }

        final float fitScale = computeFitScale(annotation);

        if (!contentView.isInEditMode()) {
            // The content view does not follow the page zoom here, so the zoom is applied as view scale.
            final float zoom = MatrixHelper.scaleLength(1.0f, pageMatrix);
            contentView.setScaleX(fitScale * zoom);
            contentView.setScaleY(fitScale * zoom);
        } else {
            // Correct the bounding box size to be within the bounds!
            contentView.setScaleX(fitScale);
            contentView.setScaleY(fitScale);
        }

        // Rotation is about the content view's pivot, which is its center unless set elsewhere.
        contentView.setRotation(annotation.getRotation());
    }

    /**
     * Alpha is set on this whole group. A blend mode and its background color are used only at
     * full opacity; otherwise the mode is NORMAL and the background transparent.
     */
    private void updateStyleFromAnnotation() {
        final Annotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }

        final float annotationAlpha = annotation.getAlpha();
        this.setAlpha(annotationAlpha);

        if (annotationAlpha == 1.0f) {
            blendMode = annotation.getBlendMode();
            layerPaint = BlendModeHelper.applyBlendMode(layerPaint, blendMode);
        } else {
            blendMode = BlendMode.NORMAL;
        }

        if (annotationAlpha == 1.0f) {
            this.setBackgroundColor(BlendModeHelper.getBlendModeBackgroundColor(annotation.getBlendMode()));
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }

        // We use the background color of the content view in case we draw a background color for the annotation text.
        borderDrawer = new ShapeBorderDrawer(
                ColorHelper.applyColorFilters(
                        annotation.getBorderColor(),
                        configuration.isToGrayscale(),
                        configuration.isInvertColors()
                ),
                contentView.getAnnotationBackgroundColor(),
                annotation.getBorderWidth(),
                1.0f,
                new BorderStylePreset(
                        annotation.getBorderStyle(),
                        annotation.getBorderEffect(),
                        annotation.getBorderEffectIntensity(),
                        annotation.getBorderDashArray()
                )
        );
    }

    /**
     * Draws the border and fill before the children so the text sits on top. When the rotation is
     * not a multiple of 90, the corners come from the content's scaled size around this view's
     * center and are then rotated. Otherwise they sit at this view's edges, inset by the zoomed
     * padding plus half the border width so the stroke stays inside.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final FreeTextAnnotation annotation = getAnnotation();
        if (borderDrawer != null && annotation != null) {
            // Padding is rotated by the negative annotation rotation here, unlike onLayout and
            // measureFitToBounds.
            final EdgeInsets padding = InsetsHelper.rotateInsets(annotation.getTextInsets(), annotation.getInternal().getPageRotation(), -annotation.getRotation());
            final float zoom = MatrixHelper.scaleLength(1.0f, pageMatrix) * computeFitScale(annotation);
            // Half the stroke width in pixels; a border width of 2 at zoom 3 gives 3 px.
            final float borderOffset = annotation.getBorderWidth() * zoom / 2.0f;

            if (annotation.getRotation() % 90 != 0) {
                rotationMatrix.setRotate(annotation.getRotation(), getWidth() / 2, getHeight() / 2);

                final int widthWithScale = (int) (contentView.getWidth() * contentView.getScaleX());
                // The X scale is used for both sides, since updateTransform always sets X and Y
                // scale equal.
                final int heightWithScale = (int) (contentView.getHeight() * contentView.getScaleX());
                cornerPoints.get(0).set(getWidth() / 2 - widthWithScale / 2, getHeight() / 2 - heightWithScale / 2);
                cornerPoints.get(1).set(getWidth() / 2 + widthWithScale / 2, getHeight() / 2 - heightWithScale / 2);
                cornerPoints.get(2).set(getWidth() / 2 + widthWithScale / 2, getHeight() / 2 + heightWithScale / 2);
                cornerPoints.get(3).set(getWidth() / 2 - widthWithScale / 2, getHeight() / 2 + heightWithScale / 2);
                MatrixHelper.mapPoints(cornerPoints, rotationMatrix);
            } else {
                rotationMatrix.setRotate(annotation.getRotation(), getWidth() / 2, getHeight() / 2);
                cornerPoints.get(0).set(borderOffset + padding.left * zoom, borderOffset + padding.top * zoom);
                cornerPoints.get(1).set(getWidth() - (borderOffset + padding.right * zoom), borderOffset + padding.top * zoom);
                cornerPoints.get(2).set(getWidth() - (borderOffset + padding.right * zoom), getHeight() - (borderOffset + padding.bottom * zoom));
                cornerPoints.get(3).set(borderOffset + padding.left * zoom, getHeight() - (borderOffset + padding.bottom * zoom));
            }

            borderDrawer.setPoints(cornerPoints);
            borderDrawer.updatePath();
            borderDrawer.draw(canvas, strokePaint, fillPaint, pageMatrix, 1.0f);
        }

        super.dispatchDraw(canvas);
    }

    /**
     * For a non-NORMAL blend mode, the view is drawn into a layer limited to its visible rect, and
     * layerPaint composites that layer onto what lies below. No layer is made when nothing is
     * visible. restoreToCount removes both the save and any layer.
     */
    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();

        if (blendMode != BlendMode.NORMAL) {
            if (getLocalVisibleRect(visibleRect)) {
                canvas.saveLayer(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom,
                        layerPaint);
            }
        }

        super.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    @Override
    @NonNull
    public View asView() {
        return this;
    }

    @Override
    public void setAnnotation(@NonNull Annotation annotation) {
        // Any other annotation type fails this cast with ClassCastException.
        setAnnotation((FreeTextAnnotation) annotation);
    }

    @NonNull
    public FreeTextContentView getAnnotationView() {
        return contentView;
    }

    @Override
    @Nullable
    public FreeTextAnnotation getAnnotation() {
        return contentView.getAnnotation();
    }

    public void setAnnotation(@NonNull FreeTextAnnotation annotation) {
        // Both children get the annotation before anything else, because the steps below read it
        // back from the content view.
        contentView.setAnnotation(annotation);
        overlayView.setAnnotation(annotation);

        setLayoutParams(contentView.getLayoutParams());

        updateTransform();

        updateStyleFromAnnotation();
    }

    /**
     * Requires OverlayLayoutParams on this view and on the overlay. The overlay's screen rect is
     * copied from this view's before its page rect is recomputed from the new matrix. The content
     * view receives the matrix only in edit mode, so outside it the zoom stays a view scale.
     */
    @Override
    public void updatePageMatrix(
            @NonNull Matrix documentMatrix,
            float newScale
    ) {
        final OverlayLayoutParams layoutParams = (OverlayLayoutParams) getLayoutParams();
        final OverlayLayoutParams overlayViewLayoutParams = (OverlayLayoutParams) overlayView.getLayoutParams();
        overlayViewLayoutParams.pageRect.getScreenRect().set(layoutParams.pageRect.getScreenRect());
        overlayViewLayoutParams.pageRect.updatePageRect(documentMatrix);

        overlayView.updatePageMatrix(documentMatrix, newScale);

        pageMatrix.set(documentMatrix);
        scale = newScale;
        updateTransform();

        if (contentView.isInEditMode()) {
            contentView.updatePageMatrix(documentMatrix, newScale);
        }
    }

    @Override
    public boolean setTextFocus(boolean giveFocus) {
        return contentView.setTextFocus(giveFocus);
    }

    @Override
    public boolean canInteract() {
        return contentView.canInteract();
    }

    /**
     * Returns true at once if already editing. If the content enters edit mode, it gets the
     * current matrix and scale, and the transform drops the zoom from the view scale.
     */
    @Override
    public boolean enterEditMode() {
        if (contentView.isInEditMode()) {
            return true;
        }

        boolean hasChanges = contentView.enterEditMode();
        if (hasChanges) {
            contentView.updatePageMatrix(pageMatrix, scale);
            updateTransform();
            requestLayout();
            invalidate();
        }

        return hasChanges;
    }

    @Override
    public void exitEditMode() {
        if (!contentView.isInEditMode()) {
            return;
        }

        contentView.exitEditMode();

        // Back to an identity matrix, so the zoom is again applied as view scale.
        contentView.updatePageMatrix(new Matrix(), 1.0f);

        updateTransform();

        requestLayout();
        invalidate();
    }

    @Override
    public boolean shouldRender(@NonNull RectF visibleRect) {
        // The given rect is not used; rendering is off only while editing.
        return !contentView.isInEditMode();
    }

    /**
     * Returns the scale at which the rotated annotation content fits into the annotation's bounding box.
     */
    private float computeFitScale(@NonNull FreeTextAnnotation annotation) {
        final Size annotationSize = measureContentSize(annotation, false);
        final double radRotation = Math.toRadians(annotation.getRotation());

        final double boundingWidth = Math.abs(Math.cos(radRotation) * annotationSize.width) + Math.abs(Math.sin(radRotation) * annotationSize.height);
        final double boundingHeight = Math.abs(Math.sin(radRotation) * annotationSize.width) + Math.abs(Math.cos(radRotation) * annotationSize.height);

        final RectF customBoundingBox = annotation.getBoundingBox(boundingBoxBuffer);
        final double boundingBoxWidth = Math.abs(customBoundingBox.width());
        final double boundingBoxHeight = Math.abs(customBoundingBox.height());

        final float widthDiff = (float) (boundingBoxWidth / boundingWidth);
        final float heightDiff = (float) (boundingBoxHeight / boundingHeight);

        return (float) Math.min(Math.abs(widthDiff), Math.abs(heightDiff));
    }

    /**
     * A stored content size is used when both sides are nonzero; it is swapped if the annotation
     * says so and sorted so the sides are positive. Otherwise the bounding box is used, with sides
     * swapped at 90 or 270 degrees because the box follows the page axes. With withInsets, insets
     * rotated by page rotation alone are subtracted.
     */
    @NonNull
    private Size measureContentSize(@NonNull FreeTextAnnotation annotation, boolean withInsets) {
        final EdgeInsets padding = withInsets ? InsetsHelper.rotateInsets(annotation.getTextInsets(), annotation.getInternal().getPageRotation(), 0) : new EdgeInsets();

        final float paddingWidth = padding.left + padding.right;
        final float paddingHeight = padding.top + padding.bottom;

        RectF contentSize = annotation.getInternal().getContentSize(contentSizeBuffer);

        if (contentSize != null && Math.abs(contentSize.width()) > 0 && Math.abs(contentSize.height()) > 0) {
            if (annotation.getInternal().needsFlippedContentSize()) {
                contentSize = new RectF(0, 0, contentSize.height(), contentSize.width());
            }
            contentSize.sort();
            return new Size(contentSize.width() - paddingWidth, contentSize.height() - paddingHeight);
        } else {
            final int rotation = annotation.getRotation();
            final RectF customBoundingBox = annotation.getBoundingBox(boundingBoxBuffer);
            customBoundingBox.sort();

            if (rotation == 90 || rotation == 270) {
                return new Size(customBoundingBox.height() - paddingWidth, customBoundingBox.width() - paddingHeight);
            } else {
                return new Size(customBoundingBox.width() - paddingWidth, customBoundingBox.height() - paddingHeight);
            }
        }
    }

    /**
     * Always reports 0.
     */
    @IntRange(from = 0)
    @Override
    public int getApproximateMemoryUsage() {
        return 0;
    }
}
