package ch.melvelia.document_scanner.ui.fragments;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.scanBorderEdit.BorderEditSurfaceView;
import ch.melvelia.document_scanner.scanBorderEdit.MagnifyingGlassSurfaceView;
import ch.melvelia.document_scanner.ui.header.HeaderModel;

import java.util.ArrayList;

import org.opencv.core.Point;

/**
 * Fragment which holds an image (surface view)  of the original captured image and shows
 * the identified scan area.
 * The user will have a resizable rectangle which shows the area he want to use for the scan.
 *
 */
public class BorderEditFragment extends SMNotifiableFragment implements View.OnClickListener{
    private static final String TAG = "BorderEditFragment";

    private BorderEditSurfaceView mBorderSurface;
    private ImageView mBGImagePanel;
    private MagnifyingGlassSurfaceView mGlass;
    private Button reset;

    private SML10n translator;
    private HeaderModel headerModel;

    /**
     * inflates the fragment
     * @param inflater of the fragment
     * @param container not used
     * @param savedInstanceState not used
     * @return the view of the inflated fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_border_edit, container, false);

        translator = SML10n.getSharedInstance();

        reset = v.findViewById(R.id.buttonBorderEditReset);
        reset.setOnClickListener(this);

        Boolean borderEditShowButtonBackground = SMDocumentScannerFactory.getSharedInstance().getUiSettings().editBorderShowButtonBackground;
        if (!borderEditShowButtonBackground){
            reset.setBackgroundColor(Color.TRANSPARENT);
        }

        headerModel = new HeaderModel();

        mBorderSurface = (BorderEditSurfaceView) v.findViewById(R.id.surfaceView);
        mGlass = v.findViewById(R.id.magnifyingGlass);
        mGlass.scalingFactor = 1.5f;

        mBorderSurface.magnGlass = mGlass;
        ImageView bgImagePanel = v.findViewById(R.id.surfaceViewBackgroundImage);

        final SMPageModel page = ScanManager.getInstance().getDocument().getCurrentPage();

        bgImagePanel.setImageURI(Uri.parse(page.getRawThumbNail().getAbsolutePath()));
        mBGImagePanel = bgImagePanel;

        mGlass.mImage = BitmapFactory.decodeFile(page.getRawThumbNail().getAbsolutePath());
        mGlass.canvasBackground = getResources().getColor(R.color.scannerBackgroundColor);

        final ImageView imagePanel = bgImagePanel;

        bgImagePanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                imagePanel.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = imagePanel.getMeasuredHeight();
                int width = imagePanel.getMeasuredWidth();
                resizeSurfaceViewCallback(width, height);


                return true;
            }
        });



        mGlass.setVisibility(View.INVISIBLE);

        return v;
    }

    /**
     * Handles clicks on the reset button and on the header buttons.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonBorderEditReset) {
            Log.d(TAG, "onClick: resetBorder.");
            setBordersFromPageModel(mBorderSurface.getWidth(),mBorderSurface.getHeight());
        } else if (id == R.id.imageViewSaveButton) {
            saveCropped();
        } else if (id == R.id.imageViewBackButton) {
            this.getActivity().onBackPressed();
        }
    }

    /**
     * When the view switches to this fragment the headers get's updated and
     * the reset button get's the translation.
     * Also the header gets a new update about the current page index.
     */
    @Override
    public void onResume(){
        super.onResume();

        reset.setText(translator.getWord(TranslationKeys.SMLabelBorderEditReset));
        setUpHeader();

    }

    /**
     * Creates the headerModel with the needed values for the BorderEditFragment
     */
    private void setUpHeader(){
        headerModel.setBackButtonImageResourceId(R.drawable.sm_icon_back);
        headerModel.registerClickListener(this);

        int pageIndex = ScanManager.getInstance().getDocument().getCurrentPageIndex()+1;
        int docSize = ScanManager.getInstance().getDocument().getPages().size();
        String title = translator.getWord(TranslationKeys.SMLabelPage) + " " + pageIndex + " / " + docSize;
        headerModel.setTitle(title);
        headerModel.setShowSave(true);
        headerModel.commit();
    }

    /**
     * Self Defined Datachanged to ensure a easy safe method to resume the Fragment.
     * @param newChange object which changed
     */
    @Override
    public void fragmentDataChanged(Object newChange) {

    }

    /**
     * If the screen get's a resize this method needs to get called. This will be
     * done by a PreDrawHandler. This will set the SurfaceView with the same size
     * of the imagePanel, which imageWidth get's limited to the same as the Phones
     * screenwidth.
     *
     * Puts the SurfaceView on the Layout
     * Be aware, you have to remove the listener within the callback, so the change
     * won't do a self substitution
     *
     * @param pWidth of the surface View (the image)
     * @param pHeight of the surface View (the image)
     */
    public void resizeSurfaceViewCallback(int pWidth, int pHeight){

        int imageHeight = mBGImagePanel.getDrawable().getIntrinsicHeight();
        int imageWidth = mBGImagePanel.getDrawable().getIntrinsicWidth();

        double widthRatio = pWidth / (double) imageWidth;
        double heightRatio = pHeight / (double) imageHeight;
        double ratio = Math.min(heightRatio, widthRatio);

        int scaledWidth = (int) (imageWidth * ratio);
        int scaledHeight = (int) (imageHeight * ratio);

        widthRatio = (pWidth - scaledWidth)/2.0;
        heightRatio = (pHeight - scaledHeight)/2.0;

        int leftMargin = (int) Math.max(widthRatio, 0);
        int topMargin = (int) Math.max(heightRatio, 0);

        Log.d(TAG, "resizeSurfaceViewCallback: " + Integer.toString(imageWidth) + " Width, " + Integer.toString(imageHeight) + " Height, " + Integer.toString(leftMargin) + " MarginLeft, " + Integer.toString(topMargin) + " MarginTop");

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);

        lp1.setMargins(leftMargin, topMargin, 0,0);

        mBorderSurface.setLayoutParams(lp1);

        setBordersFromPageModel(scaledWidth, scaledHeight);

        if(scaledWidth < 2*mGlass.getMeasuredWidth()){
            Log.d(TAG, "resizeSurfaceViewCallback: glass to big: resizing");
            int resizeTarget = (int) (scaledWidth * 0.45);
            mGlass.getLayoutParams().width = resizeTarget;
            mGlass.getLayoutParams().height = resizeTarget;
        }
        RelativeLayout.LayoutParams glassLP = (RelativeLayout.LayoutParams) mGlass.getLayoutParams();
        glassLP.setMargins(leftMargin, 0,0,0);
        mGlass.setLayoutParams(glassLP);
    }


    /**
     * Sets the borders of {@link BorderEditFragment#mBorderSurface} to the corner points
     * of the current page's scan result.
     *
     * If the ScanResult of the PageModel is not set, a default value for the whole image will be
     * used.
     *
     * The Borders points will always be adopted to the actual image presantation on screen
     */
    private void setBordersFromPageModel(int imageWidth, int imageHeight){
        SMPageModel page = ScanManager.getInstance().getDocument().getCurrentPage();

        if(page.getScanResult() == null){
            Log.d(TAG, "onCreateView: Scanresult is null");
            mBorderSurface.resetBorderToDefault(imageWidth, imageHeight);
        }else {
            Log.d(TAG, "onCreateView: Scanresult not null");
            Point p1 = page.getScanResult().getTopLeft();
            Point p2 = page.getScanResult().getBottomLeft();
            Point p3 = page.getScanResult().getTopRight();
            Point p4 = page.getScanResult().getBottomRight();

            Log.d(TAG, "onCreateView: Got the Points: " + p1.toString() + " , " + p2.toString() + " , " + p3.toString() + " , " + p4.toString());
            mBorderSurface.setBorderWithPoints(p1, p2, p4, p3, imageWidth, imageHeight);
        }
    }

    /**
     * on Save click the CroppedRectangle get set to the pageModel and the
     * pictures get processed.
     * The user returns to the previous fragment.
     */
    public void saveCropped(){
        Log.d(TAG, "onClick: save Edges");

        ArrayList<PointF> edgePoints = mBorderSurface.getEdgePoints();
        ScanManager.getInstance().getDocument().getCurrentPage().setCroppingRectangle(mBorderSurface.getEdgePoints());
        ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());
        FragmentStateHandler.getInstance().onBackPressed();

        Log.d(TAG, "onClick: " + edgePoints.toString());
    }
}
