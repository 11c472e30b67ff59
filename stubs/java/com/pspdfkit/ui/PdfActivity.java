/*
 * Stand-in for the PDF SDK: the viewer activity.
 */
package com.pspdfkit.ui;

import androidx.appcompat.app.AppCompatActivity;

public class PdfActivity extends AppCompatActivity {
    public static final String EXTRA_PAGE = "com.pspdfkit.ui.PdfActivity.PAGE";
}
