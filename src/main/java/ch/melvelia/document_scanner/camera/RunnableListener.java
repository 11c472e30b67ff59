/*
 * Callback with one method that takes and returns nothing, used as a completion signal.
 */
package ch.melvelia.document_scanner.camera;

public interface RunnableListener {
    void runnableDidFinish();
}
