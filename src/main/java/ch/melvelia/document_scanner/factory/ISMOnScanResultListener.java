package ch.melvelia.document_scanner.factory;

import ch.melvelia.document_scanner.model.SMDocumentModel;

/**
 * Results of the scanner screens, set by the host app on the factory.
 */
public interface ISMOnScanResultListener {
    /** The saved document, or null when scanning was cancelled. */
    void finishedScanningDocument(SMDocumentModel document);

    void finishedScanningQRCode(String result);

    void secondaryQRButtonPressed();
}
