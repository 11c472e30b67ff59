/*
 * Provides one shared typeface, chosen once when the class loads: Typeface.DEFAULT, or a font
 * loaded from the app assets when the UI settings name one; callers read it through getInstance().
 */
package ch.melvelia.document_scanner.ui.fontedViews;

import android.content.Context;
import android.graphics.Typeface;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.UISettings;

/**
 * Singelton class to provide the custom font to viewHolder.
 * Allows the fonts to switch from custom to default font.
 */
public class FontCreator {

    private static final FontCreator ourInstance = new FontCreator();
    private Typeface customFont;

    public static FontCreator getInstance() {
        return ourInstance;
    }

    private FontCreator() {
        customFont = Typeface.DEFAULT;
        UISettings settings = SMDocumentScannerFactory.getSharedInstance().getUiSettings();
        // Runs during class initialization, so the factory's UI settings and context must already
        // be set before first use; an empty font name keeps the default.
        if (!settings.fontName.equals("")){
            Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
            customFont = Typeface.createFromAsset(context.getAssets(), settings.fontName);
        }
    }

    public Typeface getCustomFont() {
        return customFont;
    }
}
