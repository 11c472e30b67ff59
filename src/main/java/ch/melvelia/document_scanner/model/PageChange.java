/*
 * Pairs a change kind with the ID of the affected document; both fields are public, set by the
 * constructor and changeable afterwards.
 */
package ch.melvelia.document_scanner.model;

/**
 * Notification that a page of a document changed.
 */
public class PageChange {
    public Change type;
    public String documentID;

    public PageChange(Change type, String documentID) {
        this.type = type;
        this.documentID = documentID;
    }

    public enum Change {
        PROCESSING_STARTED, PROCESSING_FINISHED, CROPPED_GENERATED, RAW_FILE_SAVED, RAW_THUMBNAIL_SAVED, THUMBNAIL_GENERATED
    }
}
