/*
 * Stand-in for the PDF SDK: the fragment with the viewer UI. It shows a PdfFragment as its child,
 * opens the document (counting its pages) and moves to the configured page.
 */
package com.pspdfkit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfUiFragment extends Fragment {
    static final String ARG_URI = "com.pspdfkit.ui.PdfUiFragment.URI";
    static final String ARG_CONFIGURATION = "com.pspdfkit.ui.PdfUiFragment.CONFIGURATION";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private PdfFragment pdfFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(View.generateViewId());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pdfFragment = new PdfFragment();
        getChildFragmentManager().beginTransaction().replace(view.getId(), pdfFragment).commitNow();
        Uri uri = requireArguments().getParcelable(ARG_URI);
        PdfActivityConfiguration configuration = (PdfActivityConfiguration) requireArguments().getSerializable(ARG_CONFIGURATION);
        pdfFragment.setDocument(new PdfDocument(countPages(uri)));
        pdfFragment.setPageIndex(configuration.getPage(), false);
    }

    private int countPages(Uri uri) {
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            // The stub counts pages by matching /Type /Page markers in the raw bytes, and a file
            // with none counts as one page; the SDK opens the document with its own PDF engine.
            Matcher pages = PAGE.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (pages.find()) {
                count++;
            }
            return Math.max(1, count);
        } catch (IOException e) {
            throw new IllegalArgumentException("Document can't be opened: " + uri, e);
        }
    }

    public PdfFragment getPdfFragment() {
        return pdfFragment;
    }

    public PdfFragment requirePdfFragment() {
        if (pdfFragment == null) {
            throw new IllegalStateException("The document is not shown yet");
        }
        return pdfFragment;
    }
}
