/*
 * Button that applies FontCreator's shared typeface in each of its three constructors, so buttons
 * inflated from layouts and buttons built in code get the same font.
 */
package ch.melvelia.document_scanner.ui.fontedViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Create the buttons with the custom defined font
 *
 * Only use within the SDK
 */
public class FontedButton extends AppCompatButton {

    public FontedButton(Context context) {
        super(context);
        makeCustomisation();
    }

    public FontedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        makeCustomisation();
    }

    public FontedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        makeCustomisation();
    }

    /**
     * The first call anywhere triggers FontCreator's initialization and thus its asset lookup.
     */
    public void makeCustomisation(){
        FontCreator fontCreator = FontCreator.getInstance();
        setTypeface(fontCreator.getCustomFont());
    }
}
