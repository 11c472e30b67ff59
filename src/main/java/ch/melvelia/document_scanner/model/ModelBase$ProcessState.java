package ch.melvelia.document_scanner.model;

public enum ModelBase$ProcessState {
    PROCESSING, FINISHED
}
