/*
 * Stand-in for the PDF SDK: the fragment that shows a document. It holds the document, the current
 * page, the navigation history and the document listeners.
 */
package com.pspdfkit.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.navigation.NavigationBackStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PdfFragment extends Fragment {
    private PdfDocument document;
    private int pageIndex;
    private boolean inSpecialMode;
    private DocumentView documentView;
    private final List<DocumentListener> listeners = new ArrayList<>();
    private final NavigationBackStack<NavigationBackStack.NavigationItem> navigationHistory = new NavigationBackStack<>();
    public TextSelection selectedText;
    public Collection<?> selectedAnnotations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        documentView = new DocumentView(inflater.getContext());
        return documentView;
    }

    public DocumentView getDocumentView() {
        return documentView;
    }

    public PdfDocument getDocument() {
        return document;
    }

    /** The document finished loading. */
    public void setDocument(PdfDocument document) {
        this.document = document;
        for (DocumentListener listener : new ArrayList<>(listeners)) {
            listener.onDocumentLoaded(document);
        }
    }

    public boolean isInSpecialMode() {
        return inSpecialMode;
    }

    public void setInSpecialMode(boolean inSpecialMode) {
        this.inSpecialMode = inSpecialMode;
    }

    public NavigationBackStack<NavigationBackStack.NavigationItem> getNavigationHistory() {
        return navigationHistory;
    }

    public void addDocumentListener(DocumentListener listener) {
        listeners.add(listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        listeners.remove(listener);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The animated flag is ignored in this stub, while the SDK fragment uses it to choose whether
     * the move to the new page is animated.
     */
    public void setPageIndex(int pageIndex, boolean animated) {
        if (pageIndex == this.pageIndex) {
            return;
        }
        navigationHistory.push(new NavigationBackStack.NavigationItem(this.pageIndex));
        this.pageIndex = pageIndex;
        for (DocumentListener listener : new ArrayList<>(listeners)) {
            listener.onPageChanged(document, pageIndex);
        }
    }

    public static void $r8$lambda$dkS6Aai5kXQXAdOlEJk7Is8ckRw(PdfFragment fragment, TextSelection selection, Integer pageIndex) {
        fragment.selectedText = selection;
        fragment.setPageIndex(pageIndex, true);
    }

    public static void $r8$lambda$1imIrVUsRXQ9e4_soc1ieSYe3Jc(PdfFragment fragment, Collection<?> annotations, Integer pageIndex) {
        fragment.selectedAnnotations = annotations;
        fragment.setPageIndex(pageIndex, true);
    }

    public static void logSaveError(Throwable error) {
        Log.e("PSPDFKit.PdfFragment", "Document could not be saved", error);
    }

    public static void logLoadError(Throwable error) {
        Log.e("PSPDFKit.PdfFragment", "Document could not be loaded", error);
    }

    public static void logAnnotationError(Throwable error) {
        Log.e("PSPDFKit.PdfFragment", "Annotation could not be changed", error);
    }

    public static void attachDocumentView(DocumentView view) {
        view.attached = true;
    }

    public static void detachDocumentView(DocumentView view) {
        view.attached = false;
    }
}
