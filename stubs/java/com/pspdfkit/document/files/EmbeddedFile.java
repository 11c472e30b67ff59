/*
 * Stand-in for the PDF SDK: a file embedded in a PDF.
 */
package com.pspdfkit.document.files;

public class EmbeddedFile {
    private final String fileName;
    private final byte[] data;

    public EmbeddedFile(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getData() {
        return data;
    }
}
