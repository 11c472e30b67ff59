/*
 * Shows the current scanned document's pages in a horizontal, centered RecyclerView whose items
 * can be dragged through an ItemTouchHelper, with bottom-bar actions (colors, borders, rotation,
 * delete) that are shown or hidden by the shared UISettings. Notifications arrive through
 * fragmentDataChanged: page additions, removals and current-page changes update the scroll
 * position and the page counter, while name and processing updates refresh the header model, which
 * is republished through SMNotificationCenter. onCreateView builds the list and buttons,
 * onViewCreated fills the counter, and onResume registers the zoom overlay, rebuilds the header
 * and scrolls to the current page; onPause unregisters the overlay.
 */
package ch.melvelia.document_scanner.ui.fragments;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.camera.PictureManager;
import ch.melvelia.document_scanner.dragComponents.CenterLayoutManager;
import ch.melvelia.document_scanner.dragComponents.OnStartDragListener;
import ch.melvelia.document_scanner.dragComponents.PaginationScrollListener;
import ch.melvelia.document_scanner.dragComponents.SimpleItemTouchHelperCallback;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.notification.SMNotificationListener;
import ch.melvelia.document_scanner.ui.adapters.DocumentRecyclerAdapter;
import ch.melvelia.document_scanner.ui.adapters.PageListDecoration;
import ch.melvelia.document_scanner.ui.header.HeaderModel;
import ch.melvelia.document_scanner.ui.resizeView.ScanOverviewZoomOverlay;

public class ScanOverviewFragment extends SMNotifiableFragment implements OnStartDragListener {

    static String TAG = ScanOverviewFragment.class.getSimpleName();
    /**
     * Static, so one setting is shared by every instance; when true, stableDocument no longer
     * waits for image processing to finish, though it still requires PictureManager to be stable.
     */
    private static boolean earlyExitEnabled;
    protected ItemTouchHelper mItemTouchHelper;
    /**
     * Created in onCreateView, so it is already set when onResume calls setUpHeaderModel and
     * registers it with the header.
     */
    protected OnClickListener mClickListener;
    private DocumentRecyclerAdapter mAdapter;
    private PaginationScrollListener mScrollListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SMNotificationListener mScanZoomOverlay;
    private TextView mTextViewPageCount;


    private HeaderModel headerModel;

    /**
     * An empty document sends the user back to the scan fragment instead of showing a counter.
     * Otherwise the list jumps to the current page only if the first fully visible item differs
     * from it. Example: current index 2 of 5 pages shows the localized page label followed by "3 /
     * 5".
     */
    private void pageCountChanged(){
        if(ScanManager.getInstance().getDocument().getPages().size() <= 0){
            FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);
        }else {
            int currentPageIndex = ScanManager.getInstance().getDocument().getCurrentPageIndex();
            // A result of -1 means no item is completely visible, for example mid-scroll or before
            // layout, so no jump is forced then.
            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() != currentPageIndex && mLayoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
                mScrollListener.jumpToPosition(currentPageIndex);
            }

            mTextViewPageCount.setText(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelPage) + " " + (currentPageIndex + 1) + " / " + ScanManager.getInstance().getDocument().getPages().size());
        }
    }

    /**
     * Each button's visibility follows its own UISettings flag; the click listener is attached
     * either way, so a hidden button keeps its handler.
     */
    private void setUpBottomBarButtons(View view) {

        final UISettings settings = SMDocumentScannerFactory.getSharedInstance().getUiSettings();
        ImageButton editColorButton = view.findViewById(R.id.button_edit_color);
        if (settings.scanOverviewShowEditColorsIcon) {
            editColorButton.setVisibility(View.VISIBLE);
        } else {
            editColorButton.setVisibility(View.GONE);
        }
        editColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editColors();
            }
        });

        ImageButton editBorderButton = view.findViewById(R.id.button_edit_border);
        if(settings.scanOverviewShowEditBorderIcon)
            editBorderButton.setVisibility(View.VISIBLE);
        else
            editBorderButton.setVisibility(View.GONE);

        editBorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editBorders();
            }
        });

        ImageButton rotateLeftButton = view.findViewById(R.id.button_rotate_left);
        if(settings.scanOverviewShowRotateLeftIcon)
            rotateLeftButton.setVisibility(View.VISIBLE);
        else
            rotateLeftButton.setVisibility(View.GONE);

        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateLeft();
            }
        });
        ImageButton rotateRightButton = view.findViewById(R.id.button_rotate_right);
        if(settings.scanOverviewShowRotateRightIcon)
            rotateRightButton.setVisibility(View.VISIBLE);
        else
            rotateRightButton.setVisibility(View.GONE);

        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateRight();
            }
        });


        ImageButton deleteButton = view.findViewById(R.id.button_delete_page);
        if(settings.scanOverviewShowDeletePageIcon)
            deleteButton.setVisibility(View.VISIBLE);
        else
            deleteButton.setVisibility(View.GONE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePage();
            }
        });
    }

    /**
     * A new HeaderModel is built on every resume. The save state is captured from stableDocument
     * at that moment and updated later by fragmentDataChanged. The back button carries the
     * add-page icon and, through OnClickListener, returns to the scan fragment.
     */
    private void setUpHeaderModel(){

        headerModel = new HeaderModel();
        headerModel.registerClickListener(mClickListener);
        headerModel.setTitle(ScanManager.getInstance().getDocument().getName());
        headerModel.setShowSave(true);
        headerModel.setSaveEnabled(stableDocument());
        headerModel.setShowUnderline(true);
        headerModel.setBackButtonImageResourceId(R.drawable.sm_icon_add_page);

        // Publishing the model through the notification center is how the header view learns of
        // the new title and buttons.
        SMNotificationCenter.getInstance().notifyDataChanged(headerModel);
    }

    private void setUpRecyclerView(View view){

        mTextViewPageCount = view.findViewById(R.id.scanCapturedPageCounterTextView);
        // The overlay is kept as a notification listener so onResume and onPause can add and
        // remove it.
        mScanZoomOverlay = (ScanOverviewZoomOverlay) view.findViewById(R.id.scanCapturedOverlay);

        mRecyclerView = view.findViewById(R.id.recycler_view_document);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // The adapter is given the full display size in pixels.
        mAdapter = new DocumentRecyclerAdapter(size);
        mLayoutManager = new CenterLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // The dp values are converted to pixels: 50 dp is passed to the scroll listener, and 10 dp
        // sets the spacing between pages.
        mScrollListener = new PaginationScrollListener(mLayoutManager, computePxPageOffset(50));
        mRecyclerView.addOnScrollListener(mScrollListener);
        // Keeps up to five off-screen page views cached rather than recycled.
        mRecyclerView.setItemViewCacheSize(5);
        mRecyclerView.addItemDecoration(new PageListDecoration(computePxPageOffset(10)));


    }

    public void editBorders() {
        // Border editing opens only when the current page has a raw thumbnail; otherwise the click
        // does nothing.
        if (ScanManager.getInstance().getDocument().getCurrentPage().getRawThumbNail() != null) {
            FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.BORDER_EDIT);
        }
    }

    /**
     * Here, received state change messages are handled
     */
    @Override
    public void fragmentDataChanged(Object data) {
        // Uses identity comparison: the payload is either a change enum constant or one of the
        // manager singletons itself.
        if (data == SMDocumentModel.Change.PAGE_ADDED || data == SMDocumentModel.Change.PAGE_REMOVED || data == SMDocumentModel.Change.CURRENT_PAGE_CHANGED){
            pageCountChanged();
        }
        if(data == SMDocumentModel.Change.NAME_CHANGED) {
            headerModel.setTitle(ScanManager.getInstance().getDocument().getName());
            SMNotificationCenter.getInstance().notifyDataChanged(headerModel);
        }

        // The processing and picture managers post themselves as the payload, so any progress on
        // their side re-evaluates whether saving is allowed.
        if(data == ImageProcessingManager.getInstance() || data == PictureManager.getInstance()){
            headerModel.setSaveEnabled(stableDocument());
            SMNotificationCenter.getInstance().notifyDataChanged(headerModel);
        }

        // Before onCreateView has run there is no adapter, so forwarding the payload is skipped.
        if(mAdapter != null)
            mAdapter.checkForUpdates(data);
    }

    /**
     * Lifecycle method where recyclerView and all SubComponents are set up
     * @return created view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_overview, container, false);

        setUpRecyclerView(view);
        setUpBottomBarButtons(view);

        // The header text view belongs to the activity, not to this fragment's layout, so it is
        // looked up on the activity.
        mClickListener = new OnClickListener(this);
        ((TextView)getActivity().findViewById(R.id.textViewHeader)).setOnClickListener(mClickListener);
        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Pairs with the addListener in onResume so the overlay receives notifications only while
        // the fragment is resumed.
        SMNotificationCenter.getInstance().removeListener(mScanZoomOverlay);
    }

    @Override
    public void onResume() {

        super.onResume();
        SMNotificationCenter.getInstance().addListener(mScanZoomOverlay);
        setUpHeaderModel();
        // Jumps without animation so the list opens on the document's current page.
        mRecyclerView.scrollToPosition(ScanManager.getInstance().getDocument().getCurrentPageIndex());
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Recycler drag and drop
        Log.d(TAG, "onStartDrag: ");
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the layout manager, scroll listener and counter view already
        // exist; an empty document causes an immediate switch back to scanning.
        pageCountChanged();
    }


    public void rotateLeft() {
        ScanManager.getInstance().getDocument().getCurrentPage().rotateLeft();
        // Rotation only changes the page model; the whole document is then reprocessed, and the
        // manager's later notification updates the save state.
        ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());
    }

    public void rotateRight() {
        ScanManager.getInstance().getDocument().getCurrentPage().rotateRight();
        ImageProcessingManager.getInstance().processDocument(ScanManager.getInstance().getDocument());
    }

    /**
     * Example: the pictures are stable, processing is not done and early exit is off, so the
     * result is false and saving stays disabled. With early exit on, the same state returns true.
     */
    public boolean stableDocument(){
        String docID =  ScanManager.getInstance().getDocument().getDocumentId();
        boolean documentProcessed = ImageProcessingManager.getInstance().isDocumentDone(docID);
        return PictureManager.getInstance().isStable() && ( documentProcessed || earlyExitEnabled);
    }

    /**
     * Example: 10 dp at a density of 2.0 gives 20 px; the cast to int truncates any fraction.
     */
    private int computePxPageOffset(int dpValue){
        Resources r = getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                r.getDisplayMetrics()
        );
    }

    public static void setEarlyExitEnabled(boolean earlyExitEnabled) {
        ScanOverviewFragment.earlyExitEnabled = earlyExitEnabled;
    }

    public void deletePage(){
        FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.DELETE_CURRENT_WARNING);
    }

    public void editColors() {
        FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.COLOR_ADJUSTER);
    }

    /**
     * Static nested class that holds its fragment explicitly and dispatches on the clicked view's
     * id: save, back, or header title.
     */
    public static class OnClickListener implements View.OnClickListener {

        final ScanOverviewFragment fragment;

        public OnClickListener(ScanOverviewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
             int id = v.getId();
             if(id == R.id.imageViewSaveButton ){
                    // A disabled save button is ignored. When enabled, the current result is sent,
                    // resuming the document is turned off, and the hosting activity is finished,
                    // in that order.
                    if(v.isEnabled()){

                        SMDocumentScannerFactory.getSharedInstance().sendCurrentResult();
                        SMDocumentScannerFactory.getSharedInstance().setResumeDocument(false);
                        fragment.getActivity().finish();
                    }
             }else if( id == R.id.imageViewBackButton ){
                    FragmentStateHandler.getInstance().replaceFrag(FragmentStateHandler.FragmentType.SCAN);

             } else if (id == R.id.textViewHeader) {
                 Log.d(ScanOverviewFragment.TAG, "onClick: textview");
                 // Tapping the document title opens the rename dialog; the resulting NAME_CHANGED
                 // notification updates the header title.
                 FragmentStateHandler.getInstance().showDialog(FragmentStateHandler.DialogType.EDIT_DOCUMENT_NAME);
             }
        }
    }
}
