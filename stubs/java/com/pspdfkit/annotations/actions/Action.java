/*
 * Stand-in for the PDF SDK: a PDF action.
 */
package com.pspdfkit.annotations.actions;

public abstract class Action {
    public abstract ActionType getType();
}
