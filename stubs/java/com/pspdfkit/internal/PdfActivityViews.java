/*
 * Stand-in for the PDF SDK: the viewer's views (toolbar, bars, navigation buttons, search and
 * outline), plain Views the viewer shows and hides.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.view.View;

import com.pspdfkit.ui.PSPDFKitViews;

/**
 * Creates each viewer part as a bare View, search and outline starting GONE; toggleView flips
 * search for VIEW_SEARCH, otherwise outline, ignoring the delay.
 */
public class PdfActivityViews implements bj {
    public final View toolbar;
    public final View navigation;
    public final View thumbnailBar;
    public final View tabBar;
    public final View scrollbar;
    public final View searchView;
    public final View outlineView;
    private final View navigateBackButton;
    private final View navigateForwardButton;

    public PdfActivityViews(Context context) {
        toolbar = new View(context);
        navigation = new View(context);
        thumbnailBar = new View(context);
        tabBar = new View(context);
        scrollbar = new View(context);
        searchView = new View(context);
        outlineView = new View(context);
        searchView.setVisibility(View.GONE);
        outlineView.setVisibility(View.GONE);
        navigateBackButton = new View(context);
        navigateForwardButton = new View(context);
    }

    public View getNavigateBackButton() {
        return navigateBackButton;
    }

    public View getNavigateForwardButton() {
        return navigateForwardButton;
    }

    @Override
    public void toggleView(PSPDFKitViews.Type type, long delayMillis) {
        View view = type == PSPDFKitViews.Type.VIEW_SEARCH ? searchView : outlineView;
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
