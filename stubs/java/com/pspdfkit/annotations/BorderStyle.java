/*
 * Stand-in for the PDF SDK: border styles of annotations.
 */
package com.pspdfkit.annotations;

public enum BorderStyle {
    SOLID, DASHED
}
