/*
 * Stand-in for the PDF SDK: the controller of an annotation view, which keeps its content.
 */
package com.pspdfkit.internal.views.annotations;

public class AnnotationViewController {
    public Object content;

    public static void onContentChanged(AnnotationViewController controller, Object content) {
        controller.content = content;
    }
}
