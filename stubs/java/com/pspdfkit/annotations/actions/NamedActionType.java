/*
 * Stand-in for the PDF SDK: the named actions of the PDF specification that viewers handle.
 */
package com.pspdfkit.annotations.actions;

public enum NamedActionType {
    NEXTPAGE, PREVIOUSPAGE, FIND, SEARCH, OUTLINE, PRINT, SAVEAS
}
