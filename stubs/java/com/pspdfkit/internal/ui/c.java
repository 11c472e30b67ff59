/*
 * Stand-in for the PDF SDK: a UI host whose user interface can be shown and hidden.
 */
package com.pspdfkit.internal.ui;

public abstract class c implements a$a {
    public abstract boolean isUserInterfaceVisible();

    public abstract void hideUserInterface();

    public abstract void showUserInterface();
}
