package ch.melvelia.document_scanner.model;

public enum SMDocumentModel$Change {
    PAGE_ADDED, PAGE_REMOVED, CURRENT_PAGE_CHANGED, NAME_CHANGED
}
