/*
 * Callback with one method that takes any object as its payload, so a lambda can implement it, as
 * CaptureTest does.
 */
package ch.melvelia.document_scanner.notification;

public interface SMNotificationListener {
    void dataChanged(Object data);
}
