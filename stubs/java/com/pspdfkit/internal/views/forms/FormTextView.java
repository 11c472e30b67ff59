/*
 * Stand-in for the PDF SDK: the editable view of a form text field; it renders the text at the
 * field's font size.
 */
package com.pspdfkit.internal.views.forms;

import android.content.Context;
import android.widget.EditText;

public class FormTextView extends EditText {
    public FormTextView(Context context) {
        super(context);
    }

    /** The text size the field renders the given text with. */
    public float measureTextSize(String text) {
        return getTextSize();
    }
}
