/*
 * Stand-in for the PDF SDK: builds the fragment that shows a document with the viewer UI.
 */
package com.pspdfkit.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;

public class PdfUiFragmentBuilder {
    private final Context context;
    private final Uri uri;
    private PdfActivityConfiguration configuration;

    private PdfUiFragmentBuilder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static PdfUiFragmentBuilder fromUri(Context context, Uri uri) {
        return new PdfUiFragmentBuilder(context, uri);
    }

    public PdfUiFragmentBuilder configuration(PdfActivityConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public PdfUiFragment build() {
        Bundle arguments = new Bundle();
        arguments.putParcelable(PdfUiFragment.ARG_URI, uri);
        arguments.putSerializable(PdfUiFragment.ARG_CONFIGURATION,
                configuration != null ? configuration : new PdfActivityConfiguration.Builder(context).build());
        PdfUiFragment fragment = new PdfUiFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
