package ch.melvelia.document_scanner.model;

import java.io.Serializable;

/**
 * Base of the document and page models, which are saved with Java serialisation.
 */
public class ModelBase implements Serializable {

    public enum CRUDChange {
        CREATE
    }

    public enum ProcessState {
        PROCESSING, FINISHED
    }
}
