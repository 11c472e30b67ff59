/*
 * Stand-in for the PDF SDK: data of a loaded document.
 */
package com.pspdfkit.internal;

public class DocumentData {
}
