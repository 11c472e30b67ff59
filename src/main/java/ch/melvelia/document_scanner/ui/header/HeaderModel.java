/*
 * Mutable header state: visibility flags, title, icons and one click listener, which the header
 * manager reads when it redraws. Setters only change fields. Nothing is announced until commit
 * passes this object to the notification center. By default the back button is shown, the save
 * button and underline are hidden, save is enabled and the title is null.
 */
package ch.melvelia.document_scanner.ui.header;

import android.content.Context;
import android.view.View;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;

public class HeaderModel {

    private boolean showSave = false;
    private boolean showBack = true;
    private boolean showUnderline = false;
    private boolean saveEnabled = true;
    private String title;
    private View.OnClickListener clickListener;
    private int backButtonImageResourceId = R.drawable.ic_arrow_back_black_24dp;
    private int saveButtonImageResourceId = R.drawable.ic_done_black_24dp;

    /**
     * Call after a batch of setter calls. The model itself is the notification payload, so
     * listeners read all current values at once.
     */
    public void commit() {
        SMNotificationCenter.getInstance().notifyDataChanged(this);
    }

    public int getBackButtonImageResourceId() {
        return backButtonImageResourceId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public int getSaveButtonImageResourceId() {
        return saveButtonImageResourceId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowSave() {
        return showSave;
    }

    public boolean isShowUnderline() {
        return showUnderline;
    }

    /**
     * Sets the title to the translated page label, a space, and the document's page count plus
     * one. For example, with 2 pages the number part is 3. The new title is only shown after
     * commit.
     */
    public void refreshPageCount(Context context){
        this.setTitle(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelPage) + " " + (ScanManager.getInstance().getDocument().getPages().size()+1));
    }

    /**
     * Only one listener is kept, and each call replaces the previous one. The header manager
     * attaches this same listener to both the save and back buttons.
     */
    public void registerClickListener(View.OnClickListener clickListener){

        this.clickListener = clickListener;

    }

    public void setBackButtonImageResourceId(int backButtonImageResourceId) {
        this.backButtonImageResourceId = backButtonImageResourceId;
    }

    public void setSaveButtonImageResourceId(int saveButtonImageResourceId) {
        this.saveButtonImageResourceId = saveButtonImageResourceId;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowSave(boolean showSave) {
        this.showSave = showSave;
    }

    public void setShowUnderline(boolean showUnderline) {
        this.showUnderline = showUnderline;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
