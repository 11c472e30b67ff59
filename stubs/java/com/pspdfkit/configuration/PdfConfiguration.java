/*
 * Stand-in for the PDF SDK: the rendering options of a document view.
 */
package com.pspdfkit.configuration;

public class PdfConfiguration {
    private final boolean toGrayscale;
    private final boolean invertColors;

    public PdfConfiguration(boolean toGrayscale, boolean invertColors) {
        this.toGrayscale = toGrayscale;
        this.invertColors = invertColors;
    }

    public boolean isToGrayscale() {
        return toGrayscale;
    }

    public boolean isInvertColors() {
        return invertColors;
    }
}
