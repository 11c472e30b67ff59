/*
 * Stand-in for the PDF SDK: kinds of PDF actions.
 */
package com.pspdfkit.annotations.actions;

public enum ActionType {
    GOTO_EMBEDDED, NAMED, URI
}
