/*
 * Applies a HeaderModel to the header widgets: the title text, the underline, and the save and
 * back buttons. The constructor only stores the views and the model. Nothing is drawn until
 * modelChanged swaps in a model and calls update, which rewrites every widget from that model.
 * Both buttons receive the same click listener from the model.
 */
package ch.melvelia.document_scanner.ui.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * MVC Model: reacts on model changes
 * MVC Control: sets the onclick listener
 */
public class HeaderManager {

    private HeaderModel headerModel;
    private ImageView backButtonImageView;
    private ImageView saveButton;
    private TextView headerTextView;
    private ImageView underlineView;


    public HeaderManager(ImageView backButtonImageView, TextView headerTextView, ImageView underlineView, ImageView saveButton, HeaderModel headerModel){
        this.backButtonImageView = backButtonImageView;
        this.headerTextView = headerTextView;
        this.saveButton = saveButton;
        this.underlineView = underlineView;
        this.headerModel = headerModel;
    }

    /**
     * Rebuilds the whole header from the current model each time, so a model only needs to carry
     * state and never deltas. INVISIBLE is used instead of GONE, so hidden parts keep their layout
     * space.
     */
    private void update(){

        this.headerTextView.setText(headerModel.getTitle());

        if(headerModel.isShowUnderline())
            this.underlineView.setVisibility(View.VISIBLE);
        else
            this.underlineView.setVisibility(View.INVISIBLE);

        if(headerModel.isShowSave()){
            this.saveButton.setVisibility(View.VISIBLE);
            this.saveButton.setImageResource(headerModel.getSaveButtonImageResourceId());
            this.saveButton.setEnabled(headerModel.isSaveEnabled());
            // A disabled save button is dimmed to 0.3 alpha and loses its listener, on top of
            // setEnabled(false). An enabled one is restored to full opacity, so toggling between
            // the two states works in both directions.
            if(headerModel.isSaveEnabled()) {
                this.saveButton.setOnClickListener(headerModel.getClickListener());
                this.saveButton.setAlpha(1.0f);
            }
            else {
                this.saveButton.setOnClickListener(null);
                this.saveButton.setAlpha(0.3f);
            }
        }else{
            this.saveButton.setVisibility(View.INVISIBLE);
            this.saveButton.setOnClickListener(null);
        }

        if(headerModel.isShowBack()){
            this.backButtonImageView.setVisibility(View.VISIBLE);
            this.backButtonImageView.setImageResource(headerModel.getBackButtonImageResourceId());
            this.backButtonImageView.setOnClickListener(headerModel.getClickListener());
        }else{
            this.backButtonImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the stored model before redrawing, so later redraws read this model.
     */
    public void modelChanged(HeaderModel headerModel){
        this.headerModel = headerModel;
        update();
    }

    private void setListener() {
        this.saveButton.setOnClickListener(headerModel.getClickListener());
    }
}
