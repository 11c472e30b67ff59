package ch.melvelia.document_scanner.ui.adapters;

import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.dragComponents.ItemTouchHelperAdapter;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;

public class DocumentRecyclerAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

    private static final String TAG = "DocumentRecyclerAdapter";

    private Point mMaxDisplayingSize;

    /**
     * This object saves a reference to the ViewHolder which was bound or created last.
     */
    private PageViewHolder currentViewHolder;

    public int itemHeight;
    public int itemWidth;


    /**
     * Initiates a recycler adapter shows all the Pages of a SMDocument.
     * @param displaySize the maximal size the recycler view gets
     */
    public DocumentRecyclerAdapter(Point displaySize){
        setMaxDisplaySize(displaySize);
    }

    /**
     * tells the recycler to make a update on the displaying view
     * @param change a PageChange or a DocumentChange object -
     *               other objects are ignored.
     */
    public void checkForUpdates(Object change){

        //If the current ImageView or PageCount change, the view will get updates

        //When A new Page gets added, the whole preview list needs to be redrawn.


        if(SMDocumentModel.Change.PAGE_ADDED == change || SMDocumentModel.Change.PAGE_REMOVED == change){
            this.notifyDataSetChanged();
        }


        if (change instanceof  PageChange){
            PageChange pageChange = (PageChange) change;
            if (pageChange.type == PageChange.Change.PROCESSING_STARTED || pageChange.type == PageChange.Change.PROCESSING_FINISHED){
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageViewHolder pageViewHolder = (PageViewHolder) holder;
        onBindViewHolder(pageViewHolder,position);
    }

    /**
     * Item gets rearanged with drag and drop. When the item gets dragged and changing position,
     * this method gets called. This methods moves the page within the document.
     * @param start Item from where the user dragged
     * @param end Item where the user dragged the Item
     * @return if the switch has been done
     */
    @Override
    public boolean onItemMove(int start, int end) {

        ScanManager.getInstance().getDocument().movePage(start, end);

        //give the document the current Page to the one the user is swapping
        ScanManager.getInstance().getDocument().setCurrentPageIndex(end);
        notifyItemMoved(start, end);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        //Now the item gets swiped out. Not necessarly with DragDrop currently (so operations happens here)
        ScanManager.getInstance().getDocument().removePageAtIndex(position);
        notifyItemRemoved(position);
    }

    /**
     * Sets the maximal display size and derives the item height and width from it.
     * @param pointInformation the DisplaySize which stores with and height  of the available size.
     */
    public void setMaxDisplaySize(Point pointInformation) {
        mMaxDisplayingSize = pointInformation;
        itemHeight = (int)(pointInformation.y * 0.65);
        itemWidth = (int) (pointInformation.x * 0.75);
    }

    /**
     * Binds data of pageModel at Position with the displayed page view.
     * The Position will be updated when the ScanManager gets some updates about this page.
     * @param holder where the data will be displayed on the screen.
     * @param position which page will be displayed
     */

    @SuppressWarnings("ConstantConditions")
    public void onBindViewHolder(PageViewHolder holder, int position) {
        Log.d("Recycler", "onBindViewHolder: " );

        //set max size (will automatically set height and width
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;
        holder.itemView.setLayoutParams(layoutParams);

        //Finds the actual page displayed
        SMDocumentModel document = ScanManager.getInstance().getDocument();


        //ViewHolder updates it self with set messages.
        holder.updateWithPage((position < document.getPages().size()) ? document.getPages().get(position) : null);

        currentViewHolder = holder;
    }

    /**
     * This will create a new Viewholder
     * @see RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     * @param parent not relevant
     * @param viewType not relevant
     * @return new viewHolder
     */

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflates the item view in xml
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_item, parent, false);

        currentViewHolder = new PageViewHolder(v);
        return currentViewHolder;

    }

    /**
     * Return the size of the recycler (how many items)
     * @return the size
     */

    @Override
    public int getItemCount() {
        return ScanManager.getInstance().getDocument().getPages().size();
    }
}
