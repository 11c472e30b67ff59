/*
 * Stand-in for the PDF SDK: handles actions the document triggers.
 */
package com.pspdfkit.document;

import com.pspdfkit.annotations.actions.Action;

public interface DocumentActionListener {
    boolean onExecuteAction(Action action);
}
