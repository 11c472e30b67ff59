/*
 * Stand-in for the PDF SDK: a text selection on a page.
 */
package com.pspdfkit.datastructures;

public class TextSelection {
    public final String text;

    public TextSelection(String text) {
        this.text = text;
    }
}
