package ch.melvelia.document_scanner.model;

/**
 * Notification that a page of a document changed.
 */
public class PageChange {
    public PageChange$Change type;
    public String documentID;

    public PageChange(PageChange$Change type, String documentID) {
        this.type = type;
        this.documentID = documentID;
    }
}
