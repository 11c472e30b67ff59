/*
 * Stand-in for the PDF SDK: a document listener to override only the events of interest.
 */
package com.pspdfkit.listeners;

public class SimpleDocumentListener implements DocumentListener {
}
