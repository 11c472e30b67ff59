/*
 * Stand-in for the PDF SDK: a view that can be reused for another annotation.
 */
package com.pspdfkit.internal;

public interface Recyclable {
    void recycle();
}
