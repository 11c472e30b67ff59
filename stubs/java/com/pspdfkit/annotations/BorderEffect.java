/*
 * Stand-in for the PDF SDK: border effects of annotations.
 */
package com.pspdfkit.annotations;

public enum BorderEffect {
    NO_EFFECT, CLOUDY
}
