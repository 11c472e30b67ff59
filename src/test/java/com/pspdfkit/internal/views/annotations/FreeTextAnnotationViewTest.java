/*
 * Checks how FreeTextAnnotationView sizes, scales, draws and edits the text content of a free-text
 * annotation under Robolectric. Each test works on a fresh 200 by 100 annotation with text insets
 * and shows it through showAt. showAt sets the annotation, the zoom matrix and a refresh before
 * measure and layout. Outside edit mode, the content view from getAnnotationView is measured in
 * page units less the insets and then scaled to the zoom by a view transform. In edit mode it is
 * measured against the zoomed view with a scale of 1.
 */
package com.pspdfkit.internal.views.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.pspdfkit.annotations.BlendMode;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.EdgeInsets;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeTextAnnotationViewTest {
    /**
     * Both fields are rebuilt by setUp before every test, so changes a test makes to the
     * annotation never carry into another.
     */
    private FreeTextAnnotationView view;
    private FreeTextAnnotation annotation;

    @Before
    public void setUp() {
        view = new FreeTextAnnotationView(RuntimeEnvironment.getApplication(), new PdfDocument(1),
                new PdfConfiguration(false, false), new AnnotationConfigurationRegistry());
        annotation = new FreeTextAnnotation(new RectF(0, 0, 200, 100), "Paid");
        // The insets take 20 units off the width and 10 off the height, as the 180 by 90 content
        // size in the first test shows.
        annotation.textInsets = new EdgeInsets(10, 5, 10, 5);
    }

    /**
     * Runs the steps a page would at the given zoom: annotation, matrix and refresh first, then an
     * exact measure and layout at the zoomed bounding box, for example 400 by 200 at zoom 2.
     */
    private void showAt(float zoom) {
        view.setAnnotation(annotation);
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        view.updatePageMatrix(matrix, zoom);
        view.refresh();
        view.measure(View.MeasureSpec.makeMeasureSpec((int) (200 * zoom), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (100 * zoom), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, (int) (200 * zoom), (int) (100 * zoom));
    }

    @Test
    public void contentIsMeasuredWithoutInsetsAndScaledByTheZoom() {
        showAt(2);
        FreeTextContentView content = view.getAnnotationView();
        assertSame(annotation, view.getAnnotation());
        // 180 by 90 is the 200 by 100 box less the insets, in page units; the zoom is applied
        // through scaleX and not through the measured size.
        assertEquals(180, content.getMeasuredWidth());
        assertEquals(90, content.getMeasuredHeight());
        assertEquals(2f, content.getScaleX(), 0.001f);
        // (400 − 180) / 2 = 110 centres the unscaled content in the 400-pixel view, and scaling by
        // 2 about its centre then spans 360 pixels, leaving the 20-pixel zoomed inset on each
        // side.
        assertEquals("centred", 110, content.getLeft());
        assertTrue(view.getLayoutParams() instanceof OverlayLayoutParams);
        // The second child's page rectangle maps the 200 by 100 box through the zoom-2 matrix to
        // 400 by 200 on screen.
        assertEquals(new RectF(0, 0, 400, 200), ((OverlayLayoutParams) view.getChildAt(1).getLayoutParams()).pageRect.getScreenRect());
        assertTrue(view.shouldRender(new RectF()));

        Matrix zoomed = new Matrix();
        zoomed.setScale(3, 3);
        // Only the matrix changes here, with no refresh or new layout, and the content scale still
        // follows.
        view.updatePageMatrix(zoomed, 3);
        assertEquals("follows a zoom change", 3f, content.getScaleX(), 0.001f);
    }

    @Test
    public void largerContentIsFittedIntoItsBoundingBoxAndTurned() {
        // Content twice the box in each direction must shrink: 200 / 400 gives a scale of 0.5,
        // while the measured width stays the content width less the 20 units of insets, 380.
        annotation.getInternal().contentSize = new RectF(0, 0, 400, 200);
        showAt(1);
        assertEquals(0.5f, view.getAnnotationView().getScaleX(), 0.001f);
        assertEquals(380, view.getAnnotationView().getMeasuredWidth());
        // After a 90-degree turn with flippedContentSize set, refresh applies the rotation to the
        // content and the fit scale stays 0.5.
        annotation.rotation = 90;
        annotation.getInternal().flippedContentSize = true;
        view.refresh();
        assertEquals(90f, view.getAnnotationView().getRotation(), 0);
        assertEquals(0.5f, view.getAnnotationView().getScaleX(), 0.001f);
    }

    @Test
    public void blendModeAndBorderAreDrawn() {
        annotation.blendMode = BlendMode.MULTIPLY;
        annotation.borderColor = Color.RED;
        annotation.borderWidth = 4;
        showAt(1);
        // With multiply blending and full opacity the view paints an opaque white background.
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Drawing into a bitmap runs the border and blend drawing; the test only requires that it
        // completes.
        view.draw(new Canvas(bitmap));

        // Once the annotation is half transparent, the background is cleared and the opacity moves
        // to the view's own alpha.
        annotation.alpha = 0.5f;
        view.refresh();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(0.5f, view.getAlpha(), 0);
    }

    @Test
    public void editModeFitsTheTextToTheViewAndBack() {
        showAt(2);
        List<AnnotationView> changed = new ArrayList<>();
        // Every view that reports a change is recorded, so the first entry shows which view
        // reported the text edit.
        view.setChangeListener(changed::add);
        assertTrue(view.canInteract());
        assertTrue(view.enterEditMode());
        // A second call made while already editing still succeeds.
        assertTrue("already editing", view.enterEditMode());
        // While editing, the view asks not to be rendered and its content is shown unscaled.
        assertFalse(view.shouldRender(new RectF()));
        assertEquals(1f, view.getAnnotationView().getScaleX(), 0.001f);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // In edit mode the insets are scaled by the zoom: 400 less 2 × 20 gives 360.
        assertEquals(360, view.getAnnotationView().getMeasuredWidth());
        view.getAnnotationView().setText("Paid in full");
        assertSame(view, changed.get(0));

        // Leaving edit mode turns rendering back on and restores the zoom scale of 2.
        view.exitEditMode();
        assertTrue(view.shouldRender(new RectF()));
        assertEquals(2f, view.getAnnotationView().getScaleX(), 0.001f);
        // After recycle the view no longer accepts interaction, yet asView still returns a view.
        view.recycle();
        assertFalse(view.canInteract());
        assertNotNull(view.asView());
    }
}
