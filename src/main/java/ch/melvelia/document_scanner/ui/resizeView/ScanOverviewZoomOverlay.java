/*
 * Full-screen zoomable view of the current page's cropped image, built from a layout and hidden at
 * start. As a notification listener, it reloads the image when the current page changes or a page
 * finishes processing, but only while hidden. The reload is posted to run on the UI thread.
 * Opening only makes the view visible and enables zoom. Closing, through the exit button or
 * hideOverlay, zooms back out and writes the remembered page index back to the document.
 */
package ch.melvelia.document_scanner.ui.resizeView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationListener;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ScanOverviewZoomOverlay extends RelativeLayout implements SMNotificationListener {

    private SubsamplingScaleImageView scaleImageView;
    private View overlayView;
    private int currentPageIndex;
    private ImageButton mImageButton;

    public ScanOverviewZoomOverlay(Context context) {
        super(context);
        init(context);
    }

    public ScanOverviewZoomOverlay(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    private void init(Context context){
        // With this view as the root, the layout is attached to it, and the returned view is this
        // view itself. Visibility changes therefore apply to the whole overlay.
        overlayView = inflate(context, R.layout.page_zoom, this);
        overlayView.setVisibility(View.INVISIBLE);
        scaleImageView = findViewById(R.id.page_zoom_image);

        mImageButton = findViewById(R.id.page_zoom_fullscreen_exit);

        scaleImageView.setDoubleTapZoomDpi(80);
        updatePage();
        setCloseFullscreenListener();
    }

    private void updatePage(){
        SMPageModel currentPageModel = ScanManager.getInstance().getDocument().getCurrentPage();
        if(currentPageModel == null){
            return;
        }

        // Unfinished pages have no cropped image yet. They are skipped without updating
        // currentPageIndex.
        if(!currentPageModel.isFinished())
            return;

        // Remembers which page is shown, so hideOverlay can restore it as the document's current
        // page.
        currentPageIndex = ScanManager.getInstance().getDocument().getCurrentPageIndex();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size, without decoding pixels. The size is needed because the
        // library requires full-image dimensions when a preview is supplied.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(currentPageModel.getCroppedImage().getAbsolutePath(), options);

        // The sum is positive only if the bounds decode found a size; otherwise the previous image
        // stays. The thumbnail serves as a preview while the full image loads.
        if(options.outWidth + options.outHeight > 0)
            scaleImageView.setImage(
                    ImageSource.uri(currentPageModel.getCroppedImage().getAbsolutePath()).dimensions(options.outWidth,options.outHeight),
                    ImageSource.uri(currentPageModel.getThumbNail().getAbsolutePath())
            );
    }

    @Override
    public void dataChanged(Object data) {
        boolean condition1 = data == SMDocumentModel.Change.CURRENT_PAGE_CHANGED;
        boolean condition2 = data instanceof PageChange && ((PageChange) data).type == PageChange.Change.PROCESSING_FINISHED;
        // Skips reloads while the overlay is visible, so the image the user is zoomed into is not
        // replaced.
        boolean condition3 = overlayView.getVisibility() != View.VISIBLE;
        if((condition1 || condition2) && condition3){
            // post defers the reload to the view's message queue, so it runs on the UI thread.
            post(this::updatePage);
        }
    }

    public void hideOverlay(){
        // Resets to the minimum scale around the current center, so the next opening starts fully
        // zoomed out.
        scaleImageView.setScaleAndCenter(scaleImageView.getMinScale(),scaleImageView.getCenter());
        ScanManager.getInstance().getDocument().setCurrentPageIndex(currentPageIndex);
        overlayView.setVisibility(View.INVISIBLE);

    }

    public void showOverlay(){
        overlayView.setVisibility(View.VISIBLE);
        scaleImageView.setZoomEnabled(true);

    }

    private void onCloseFullscreenClicked(View view) {
        hideOverlay();
    }

    //Handles the listener when the fullscreen overlay should be closed (clicked on [X])
    private void setCloseFullscreenListener(){
        mImageButton.setOnClickListener(this::onCloseFullscreenClicked);
    }
}
