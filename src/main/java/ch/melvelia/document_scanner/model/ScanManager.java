/*
 * Process-wide holder of the active document and of the auto-snap and multi-scan toggles.
 * startNewDocument replaces the document, deleting the old pages' files first when asked, and
 * sends CREATE. setDocument swaps a document in without notifying, and getDocument is null until
 * one of these is called.
 */
package ch.melvelia.document_scanner.model;

import ch.melvelia.document_scanner.notification.SMNotificationCenter;

/**
 * Singleton holding the active {@link SMDocumentModel} and the scan mode state.
 */
public class ScanManager {

    // static
    private static ScanManager _instance;
    private static long blockingTime = 3000;

    private SMDocumentModel document;

    // state
    private Boolean autoSnapEnabled = true;
    private Boolean multiScanEnabled = false;
    private long lastMultiScanTime = 0;

    private ScanManager() {
    }

    public synchronized static ScanManager getInstance() {
        if(_instance == null) {
            _instance = new ScanManager();
        }
        return _instance;
    }

    /**
     * Throttle that records the time on success. A call at t returns true, t+2999 returns false
     * and t+3000 true again, and the first call is always true.
     */
    public Boolean isMultiScanReady() {
        long currentTime = System.currentTimeMillis();
        if (lastMultiScanTime + blockingTime <= currentTime) {
            lastMultiScanTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public void startNewDocument(boolean deleteOlds) {
        if(deleteOlds && document!= null) {
            document.cleanup();
        }
        document = new SMDocumentModel();
        SMNotificationCenter.notify(ModelBase.CRUDChange.CREATE);
    }

    public Boolean getAutoSnapEnabled() {
        return autoSnapEnabled;
    }

    public SMDocumentModel getDocument() {
        return document;
    }

    public Boolean getMultiScanEnabled() {
        return multiScanEnabled;
    }

    public void setAutoSnapEnabled(Boolean autoSnapEnabled) {
        this.autoSnapEnabled = autoSnapEnabled;
    }

    public void setDocument(SMDocumentModel document) {
        this.document = document;
    }

    public void setMultiScanEnabled(Boolean multiScanEnabled) {
        this.multiScanEnabled = multiScanEnabled;
    }

    public void toggleAutoSnapEnabled() {
        setAutoSnapEnabled(!getAutoSnapEnabled());
    }

    public void toggleMultiScanEnabled() {
        setMultiScanEnabled(!getMultiScanEnabled());
    }
}
