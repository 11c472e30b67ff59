package ch.melvelia.document_scanner.ui.fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import ch.melvelia.document_scanner.R;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotifiableFragment;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;

/**
 * Has reference to the {@link FragmentManager} and allows to go back in the
 * history of the document scanner, by having only one instance of the
 * {@link FragmentStateHandler}.
 **/

public class FragmentStateHandler {
    //fields + getters
    private static FragmentStateHandler instance;
    private FragmentManager manager;
    private FragmentType mCurrentFragmentType = FragmentType.SCAN;

    private FragmentStateHandler() {
    }

    public static FragmentStateHandler getInstance() {
        if (instance == null) {
            instance = new FragmentStateHandler();
        }
        return instance;
    }

    //public methods

    /**
     * Functionality to go back to the previous fragment
     *
     * @return boolean true when the back press was handled
     */
    public boolean onBackPressed() {
        if (getCurrentFragment() == FragmentType.SCAN) {
            if (SMDocumentScannerFactory.getSharedInstance().isResumeDocument()) {
                replaceFrag(FragmentType.SCAN_OVERVIEW);
            } else if(ScanManager.getInstance().getDocument() != null && ScanManager.getInstance().getDocument().getPages().size() > 0) {
                showDialog(DialogType.DELETE_ALL_WARNING);
            }else {
                return false; //nothing to do (normal back press)
            }
        }
        else if (getCurrentFragment() == FragmentType.SCAN_OVERVIEW){
            if (SMDocumentScannerFactory.getSharedInstance().isResumeDocument()) {
                SMDocumentScannerFactory.getSharedInstance().setResumeDocument(false);
                return false;
            } else {
                replaceFrag(FragmentType.SCAN);
            }
        }
        else if (getCurrentFragment() == FragmentType.BORDER_EDIT){
            replaceFrag(FragmentType.SCAN_OVERVIEW);
        }
        else if (getCurrentFragment() == FragmentType.PAGE_ZOOM){
            replaceFrag(FragmentType.SCAN_OVERVIEW);
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Functionality to change fragments
     *
     * @param frag with frag of type {@link FragmentType} the fragment of the document-scanner to load
     */

    public void replaceFrag(FragmentType frag) {
        SMNotifiableFragment fragment = null;
        switch (frag) {
            case SCAN: {
                fragment = new ScanFragment();
            }
            break;
            case SCAN_OVERVIEW: {
                fragment = new ScanOverviewFragment();
            }
            break;
            case BORDER_EDIT: {
                fragment = new BorderEditFragment();
            }
            break;
        }
        if (fragment != null) {
            FragmentTransaction ft = manager.beginTransaction();

            ft.replace(R.id.fragmentHolder, fragment, null);
            ft.commit();

            this.mCurrentFragmentType = frag;
            SMNotificationCenter.notify(Change.FRAGMENT_CHANGED);
        }
    }

    /**
     * Functionality to show Dialogs in the document scanner
     *
     * @param dialogType dialogType with value DELETE_ALL_WARNING or DELETE_CURRENT_WARNING shows a warning dialog
     *                   before deleting, with value EDIT_DOCUMENT_NAME shows the edit document name dialog fragment
     */
    public void showDialog(DialogType dialogType) {
        DialogFragment dialog = null;

        switch (dialogType) {
            case DELETE_ALL_WARNING:
                dialog = DeleteWarningFragment.getDeleteWarningFragment(true);
                break;
            case DELETE_CURRENT_WARNING:
                dialog = DeleteWarningFragment.getDeleteWarningFragment(false);
                break;
            case EDIT_DOCUMENT_NAME:
                dialog = new EditDocumentNameFragment();
                break;
            case CUSTOM_DIALOG_FRAGMENT:
                dialog = SMDocumentScannerFactory.getSharedInstance().getCustomScanDialogFragment();
                break;
            default:
                dialog = new ColorAdjustmentFragment();
        }
        dialog.show(this.manager, "dialog");
    }

    /**
     * Back to the scan screen for the next start; the finished activity's manager is dropped.
     */
    public void resetFragmentStack() {
        mCurrentFragmentType = FragmentType.SCAN;
        manager = null;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentType getCurrentFragment() {
        return mCurrentFragmentType;
    }

    public enum Change {
        FRAGMENT_CHANGED
    }

    public enum DialogType {
        DELETE_ALL_WARNING, DELETE_CURRENT_WARNING, EDIT_DOCUMENT_NAME, CUSTOM_DIALOG_FRAGMENT, COLOR_ADJUSTER
    }

    public enum FragmentType {
        SCAN, SCAN_OVERVIEW, BORDER_EDIT, PAGE_ZOOM
    }
}
