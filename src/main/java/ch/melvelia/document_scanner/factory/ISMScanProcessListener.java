package ch.melvelia.document_scanner.factory;

import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;

/**
 * Progress of documents and pages, set by the host app on the factory.
 */
public interface ISMScanProcessListener {
    void onNewDocument(SMDocumentModel document);

    void onPageCreated(SMPageModel page);

    void onStartProcessingPage(SMPageModel page);

    void onPageFinished(SMPageModel page);

    void onFinishScanningDocument(SMDocumentModel document);

    void onCancelScanningDocument(SMDocumentModel document);
}
