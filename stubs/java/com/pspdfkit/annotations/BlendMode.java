/*
 * Stand-in for the PDF SDK: how an annotation blends with the page.
 */
package com.pspdfkit.annotations;

public enum BlendMode {
    NORMAL, MULTIPLY, SCREEN
}
