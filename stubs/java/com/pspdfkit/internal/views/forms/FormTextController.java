/*
 * Stand-in for the PDF SDK: the controller of a form text field, which keeps the entered text.
 */
package com.pspdfkit.internal.views.forms;

public class FormTextController {
    public CharSequence text;

    public static void onTextChanged(FormTextController controller, CharSequence text) {
        controller.text = text;
    }
}
