package ch.melvelia.document_scanner.ui.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.dragComponents.ItemTouchHelperViewHolder;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.ui.resizeView.ScanOverviewZoomOverlay;


/**
 * ViewHolder which is needed by the
 * {@link ch.melvelia.document_scanner.ui.adapters.DocumentRecyclerAdapter} to update the View.
 */
public class PageViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    private static String TAG = "Recycler";

    public ImageView mImageView;
    private ProgressBar mProgressBar;
    private Point mMaxDisplaySize = null;

    /**
     * Creates the View Holder with an View.
     * Will be called by the {@link DocumentRecyclerAdapter}
     * @param itemView in xml
     */
    public PageViewHolder(final  View itemView){
        super(itemView);

        mImageView = itemView.findViewById(R.id.page_item_image);
        mProgressBar = itemView.findViewById(R.id.page_item_progress_bar);
        ImageButton fullScreenButton = itemView.findViewById(R.id.page_item_fullscreen);
        // opens the zoom overlay
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverlay();
            }
        });
    }

    private void showOverlay() {
        ViewGroup fragmentRoot = (ViewGroup)itemView.getParent().getParent();

        ScanOverviewZoomOverlay overlay = fragmentRoot.findViewById(R.id.scanCapturedOverlay);
        overlay.showOverlay();

    }

    /**
     * When the Item is droped a method within the ItemtouchEventhandler get's called and the viewHolder gets full opacity again
     */
    @Override
    public void onItemClear() {
        if (mMaxDisplaySize == null){
            mMaxDisplaySize = new Point(itemView.getWidth(), itemView.getHeight());
            Log.d(TAG, "OnItemclear: point: " + mMaxDisplaySize);
        }
        itemView.setAlpha(1f);
    }

    /**
     * When the Item is dragged a method within the ItemtouchEventhandler get's called and the viewHolder gets half transparent
     */
    @Override
    public void onItemSelected() {
        if (mMaxDisplaySize == null){
            mMaxDisplaySize = new Point(itemView.getWidth(), itemView.getHeight());
            Log.d(TAG, "onItemSelected: point: " + mMaxDisplaySize);
        }

        itemView.setAlpha(0.5f);
    }

    /**
     * When the Item's model gets updates
     * It gets updated about newChanges in the PageModel.
     * If the {@link SMPageModel#isFinished()} message is yes, the image will be displayed.
     * @param model of the ViewHolder which gets updated
     */
    public void updateWithPage(SMPageModel model) {
        Log.d(TAG, "updateWithPage: ");
        if (model == null){
            return;
        }

        if (model.isFinished()){
            mProgressBar.setVisibility(View.INVISIBLE);

            // set picture
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(model.getCroppedImage().getAbsolutePath(), options);
            mImageView.setImageURI(null);

            mImageView.setImageURI(Uri.fromFile(model.getThumbNail()));
        }else{
            mProgressBar.setVisibility(View.VISIBLE);
        }



    }





}
