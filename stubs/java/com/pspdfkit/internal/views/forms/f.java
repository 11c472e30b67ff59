/*
 * Stand-in for the PDF SDK: a form field editor that receives the validation of a value.
 */
package com.pspdfkit.internal.views.forms;

public class f {
    public String value;
    public boolean valid;

    public static void $r8$lambda$VzZprlH7Rn_XscJ0g9Ypl9omHu4(f editor, String value, Boolean valid) {
        editor.value = value;
        editor.valid = valid;
    }
}
