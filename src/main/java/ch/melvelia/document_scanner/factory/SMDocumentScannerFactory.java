package ch.melvelia.document_scanner.factory;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.model.ScanSettings;
import ch.melvelia.document_scanner.model.UISettings;
import ch.melvelia.document_scanner.ui.SMDocumentScannerActivity;
import ch.melvelia.document_scanner.ui.SMQRCodeScannerActivity;
import ch.melvelia.document_scanner.ui.fragments.EditDocumentNameFragment;

import java.io.File;

/**
 * Singleton managing the document scanner and QR code scanner flow.
 *
 * <p>Call {@link #getSharedInstance()}, optionally configure it via the public fields
 * ({@link UISettings}, {@link ScanSettings}) and the setters and then use
 * {@link #getDocumentScannerIntent()} or {@link #getQRCodeScannerIntent()} to launch the
 * respective activity.
 */
public class SMDocumentScannerFactory {

    private String documentName;
    private Context mContext;
    private boolean showSecondaryQRButton = false;
    private boolean deleteOldDocumentAtStartup = true;
    private ISMOnScanResultListener mListener;
    private ISMScanProcessListener scanProcessListener;
    private ScanQuality mQuality = ScanQuality.BEST;
    private boolean resumeDocument = false;
    public DialogFragment customScanDialogFragment;


    private String mSavePath;
    private double lineInset = 0.99;
    private double trashHold = 0.1;
    public ScanSettings scanSettings;
    public UISettings uiSettings;


    /*
     * Publics & Privates
     */
    private static SMDocumentScannerFactory mInstance;
    public static boolean debugMode = false;

    /*
     * Constructor
     */
    private SMDocumentScannerFactory() {
        scanSettings = new ScanSettings();
        uiSettings = new UISettings();
        customScanDialogFragment = new EditDocumentNameFragment();
    }

    public synchronized static SMDocumentScannerFactory getSharedInstance() {
        if (mInstance == null) {
            mInstance = new SMDocumentScannerFactory();
        }
        return mInstance;
    }

    private void setDefaultDir() {
        if (mSavePath != null) {
            return;
        }
        File docscan = new File(getContext().getCacheDir(), "docscan");
        if (!docscan.mkdirs()) {
            Log.d(this.getClass().getSimpleName(), "Could not create default folder for images");
        }
        mSavePath = docscan.getAbsolutePath();
    }

    public void deleteRecursive(File fileOrDirectory) {
        Log.d("Delete", "deleteRecursive: with File" + fileOrDirectory.toString());
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        if (!fileOrDirectory.delete()) {
            Log.w("Delete", "Could not delete " + fileOrDirectory.getName());
        }
    }

    public void deleteWithoutRoot(File fileOrDirectory) {
        File[] files = fileOrDirectory.listFiles();
        try {
            for (File child : files) {
                deleteRecursive(child);
            }
        } catch (Exception e) {
            Log.d("Delete", e.getMessage());
        }
    }

    public void resumeDocument(SMDocumentModel document) {
        ScanManager.getInstance().setDocument(document);
        resumeDocument = true;
    }

    public void sendCanceledAction() {
        if (mListener != null) {
            mListener.finishedScanningDocument(null);
        }
        if (scanProcessListener != null) {
            scanProcessListener.onCancelScanningDocument(ScanManager.getInstance().getDocument());
        }
    }

    public void sendCurrentResult() {
        if (mListener != null) {
            // create result only if scanned pages exist
            if (ScanManager.getInstance().getDocument().getPages().size() > 0) {
                mListener.finishedScanningDocument(ScanManager.getInstance().getDocument());
            } else {
                mListener.finishedScanningDocument(null);
            }
        }
        if (scanProcessListener != null) {
            // create result only if scanned pages exist
            if (ScanManager.getInstance().getDocument().getPages().size() > 0) {
                scanProcessListener.onFinishScanningDocument(ScanManager.getInstance().getDocument());
            } else {
                scanProcessListener.onCancelScanningDocument(ScanManager.getInstance().getDocument());
            }
        }
    }

    public void sendQRCodeResult(String result) {
        if (mListener != null) {
            mListener.finishedScanningQRCode(result);
        }
    }

    public void sendSecondaryButtonClicked() {
        if (mListener != null) {
            mListener.secondaryQRButtonPressed();
        }
    }

    /**
     * Setter for the application {@link android.content.Context}.
     *
     * <p>A reference is held for the application lifecycle, consider that with
     * regard to leaks. If no path is specified in {@link #setSavePath(String)} images
     * are saved in {@link Context#getCacheDir()}.
     *
     * <p>Must be called before using any of the other methods.
     *
     * @param context application {@link Context}
     * @see Context#getCacheDir()
     */
    public void setContext(Context context) {
        mContext = context;
        setDefaultDir();
    }

    public void deleteAllPhotos() {
        File savedir = new File(getSavePath());
        deleteWithoutRoot(savedir);
    }


    public Context getContext() {
        return mContext;
    }

    public DialogFragment getCustomScanDialogFragment() {
        return customScanDialogFragment;
    }

    /**
     * documentName is used as the name of newly created documents. If it is null or empty
     * a dated default name is generated instead.
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * Direct access to a document scanner.
     * Starts the DocumentScannerActivity without calling {@link #startNewDocument()}.
     *
     * @return intent to start scanner activity
     */
    public Intent getDocumentScannerIntent() {
        return new Intent(mContext, SMDocumentScannerActivity.class);
    }

    public double getLineInset() {
        return lineInset;
    }

    public ISMOnScanResultListener getOnScanResultListener() {
        return mListener;
    }

    /**
     * Direct access to a QR code scanner.
     *
     * @return intent to start scanner activity
     */
    public Intent getQRCodeScannerIntent() {
        return new Intent(mContext, SMQRCodeScannerActivity.class);
    }

    public ScanQuality getQuality() {
        return mQuality;
    }

    /**
     * Return the set save path for images.
     *
     * <p>Only if {@link #setContext(Context)} is called first.
     *
     * @return path to save images
     */

    public String getSavePath() {
        return mSavePath;
    }

    public ISMScanProcessListener getScanProcessListener() {
        return scanProcessListener;
    }
    
    public ScanSettings getScanSettings() {
        return scanSettings;
    }
        
    public boolean getShowSecondaryQRButton(){
        return this.showSecondaryQRButton;
    } 
    
    public double getTrashHold() { return  trashHold; }
    
    public UISettings getUiSettings() {
        return uiSettings;
    }

    public boolean isResumeDocument() {
        return resumeDocument;
    }

    /**
     * User defined instance of a DialogFragment to handle additional data of a document before starting the scanning mode.
     *
     * @param customScanDialogFragment the dialog to show
     */
    public void setCustomScanDialogFragment(DialogFragment customScanDialogFragment) {
        this.customScanDialogFragment = customScanDialogFragment;
    }

    /**
     * The default is true.
     */
    public void setDeleteOldDocumentAtStartup(boolean value) {
        deleteOldDocumentAtStartup = value;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    /**
     * Sets the detection threshold.
     *
     * @param trashHold The default trashHold is 0.1
     */
    public void setTrashHold(double trashHold) {
        this.trashHold = trashHold;
    }

    /**
     * Sets the inset of the scan result.
     *
     * @param inset the inset, the default is 0.99
     */
    public void setLineInset(double inset) {
        lineInset = inset;
    }


    public void setOnScanResultListener(ISMOnScanResultListener listener) {
        mListener = listener;
    }

    /**
     * Set whether or not a second button is visible on the QRCodeScanner.
     */
    public void setShowSecondaryQRButton(boolean showSecondaryQRButton) {
        this.showSecondaryQRButton = showSecondaryQRButton;
    }

    /**
     * Setter for the scan quality.
     *
     * <p>By default it is set to BEST.
     *
     * @param quality the scan quality
     */
    public void setQuality(ScanQuality quality) {
        mQuality = quality;
    }

    public void setResumeDocument(boolean value) {
        resumeDocument = value;
    }

    /**
     * Setter for path to save images.
     *
     * @param savePath path to save images
     */

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    /**
     * Optional callback interface for fine-grained scan progress (new document, page created, finish, cancel).
     */
    public void setScanProcessListener(ISMScanProcessListener scanProcessListener) {
        this.scanProcessListener = scanProcessListener;
    }

    /**
     * Set specific scan settings and store a reference into a {@link ScanSettings} object
     *
     * @param settings settings instance
     * @see ScanSettings
     */
    public void setScanSettings(ScanSettings settings) {
        scanSettings = settings;
    }

    public void setUiSettings(UISettings settings) {
        uiSettings = settings;
    }

    public void startNewDocument() {
        ScanManager.getInstance().startNewDocument(this.deleteOldDocumentAtStartup);
    }

    public enum ScanQuality {
        LOW, MEDIUM, HIGH, BEST
    }
}
