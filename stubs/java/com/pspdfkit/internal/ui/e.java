/*
 * Stand-in for the PDF SDK: a viewer host with a fragment, views, dialogs and a configuration.
 */
package com.pspdfkit.internal.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.PdfFragment;

public abstract class e extends c {
    public PdfFragment fragment;

    public abstract Object getViews();

    public abstract void showPrintDialog();

    public abstract void showSaveAsDialog();

    public abstract AppCompatActivity getHostingActivity();

    public abstract PdfActivityConfiguration getConfiguration();
}
