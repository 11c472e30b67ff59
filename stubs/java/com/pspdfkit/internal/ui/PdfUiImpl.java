/*
 * Stand-in for the PDF SDK: the viewer's user interface around a PdfFragment. It creates and
 * registers the viewer's callbacks (navigation buttons, history listener, document listeners,
 * animation end, tap toggle) and keeps the state they change: bars shown or hidden, navigation
 * buttons, document tabs, and a list of the updates it ran.
 */
package com.pspdfkit.internal.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.internal.DocumentsChangedListenerAdapter;
import com.pspdfkit.internal.PdfActivityViews;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.DocumentDescriptor;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.navigation.NavigationBackStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the viewer's state in plain fields that its methods set directly. Showing, hiding or
 * toggling the interface flips userInterfaceVisible at once, cancels any previous animator and
 * starts a new 250 ms one; onUserInterfaceAnimationEnd sets the toolbar and thumbnail bar VISIBLE
 * or INVISIBLE from that flag, and onTap posts a UiToggleRunnable to the main looper instead of
 * acting at once. The navigate-back and navigate-forward handlers use navigationHistory, which
 * stays null until setNavigationHistory stores it and adds a back-stack listener.
 * handleGlobalLayout and several run helpers only append a label to updates, the navigation button
 * methods only set navigationButtonsShown, syncDocumentTabs copies the documents count, and the
 * print and save-as dialogs carry nothing but a title.
 */
public class PdfUiImpl extends e {
    public final AppCompatActivity activity;
    public final PdfActivityViews views;
    private final PdfActivityConfiguration configuration;
    public NavigationBackStack<NavigationBackStack.NavigationItem> navigationHistory;
    public SimpleDocumentListener documentListener;
    public Animator userInterfaceAnimator;
    public final List<DocumentDescriptor> documents = new ArrayList<>();
    public final List<String> updates = new ArrayList<>();
    public int documentTabs;
    public boolean navigationButtonsEnabled = true;
    public boolean navigationButtonsShown;
    private boolean userInterfaceVisible = true;
    private final DocumentsChangedListenerAdapter documentsListener = new DocumentListenerAdapter(this);

    public PdfUiImpl(AppCompatActivity activity, PdfActivityViews views, PdfActivityConfiguration configuration) {
        this.activity = activity;
        this.views = views;
        this.configuration = configuration;
        views.getNavigateBackButton().setOnClickListener(new CLambda4(this, 0));
        views.getNavigateForwardButton().setOnClickListener(new CLambda4(this, 1));
    }

    /** Shows the fragment's document: its history is followed once the document is loaded. */
    public void setFragment(PdfFragment fragment) {
        this.fragment = fragment;
        documentListener = new DocumentLoadedListener(this, fragment);
        fragment.addDocumentListener(documentListener);
        if (fragment.getDocumentView() != null) {
            fragment.getDocumentView().addLoadedCallback(new DocumentViewLoadedCallback(this, fragment.getDocument(), fragment.getDocumentView()));
        }
    }

    public void addDocument(DocumentDescriptor document) {
        documents.add(document);
        documentsListener.onDocumentAdded(document);
    }

    public void removeDocument(DocumentDescriptor document) {
        documents.remove(document);
        documentsListener.onDocumentRemoved(document);
    }

    /** A single tap on the page toggles the bars, after the touch has been handled. */
    public void onTap() {
        new Handler(Looper.getMainLooper()).post(new UiToggleRunnable(this));
    }

    @Override
    public boolean isUserInterfaceVisible() {
        return userInterfaceVisible;
    }

    @Override
    public void hideUserInterface() {
        setUserInterfaceVisible(false);
    }

    @Override
    public void showUserInterface() {
        setUserInterfaceVisible(true);
    }

    public void toggleUserInterface() {
        setUserInterfaceVisible(!userInterfaceVisible);
    }

    private void setUserInterfaceVisible(boolean visible) {
        userInterfaceVisible = visible;
        if (userInterfaceAnimator != null) {
            userInterfaceAnimator.cancel();
        }
        userInterfaceAnimator = ValueAnimator.ofFloat(visible ? 0f : 1f, visible ? 1f : 0f).setDuration(250);
        userInterfaceAnimator.addListener(new AnimationEndListener(this));
        userInterfaceAnimator.start();
    }

    public void onUserInterfaceAnimationEnd() {
        int visibility = userInterfaceVisible ? View.VISIBLE : View.INVISIBLE;
        views.toolbar.setVisibility(visibility);
        views.thumbnailBar.setVisibility(visibility);
    }

    public boolean isNavigationButtonsEnabled() {
        return navigationButtonsEnabled;
    }

    public void hideNavigationButtons(boolean animated) {
        navigationButtonsShown = false;
    }

    public void showNavigationButtons(boolean animated) {
        navigationButtonsShown = true;
    }

    public void updateDocumentViews() {
        updates.add("document views");
    }

    @Override
    public Object getViews() {
        return views;
    }

    @Override
    public void showPrintDialog() {
        new AlertDialog.Builder(activity).setTitle("Print").show();
    }

    @Override
    public void showSaveAsDialog() {
        new AlertDialog.Builder(activity).setTitle("Save as").show();
    }

    @Override
    public AppCompatActivity getHostingActivity() {
        return activity;
    }

    @Override
    public PdfActivityConfiguration getConfiguration() {
        return configuration;
    }

    public static void handleGlobalLayout(PdfUiImpl ui) {
        ui.updates.add("global layout");
    }

    public static void runDeferredUpdate(PdfUiImpl ui) {
        ui.updates.add("deferred");
    }

    public static void runUserInterfaceUpdate(PdfUiImpl ui) {
        ui.updates.add("user interface");
    }

    public static void runHideUserInterface(PdfUiImpl ui) {
        ui.hideUserInterface();
    }

    public static void runShowUserInterface(PdfUiImpl ui) {
        ui.showUserInterface();
    }

    public static void runLayoutUpdate(PdfUiImpl ui) {
        ui.updates.add("layout");
    }

    public static void runDocumentRefresh(PdfUiImpl ui) {
        ui.updates.add("document refresh");
    }

    public static void runAfterLayout(PdfUiImpl ui, Runnable action) {
        ui.updates.add("after layout");
        action.run();
    }

    public static void runOnResult(Runnable action, Integer result) {
        action.run();
    }

    public static void logError(Throwable error) {
        Log.e("PSPDFKit.PdfUi", "Viewer error", error);
    }

    public static void showViewAnimated(PdfUiImpl ui, View view) {
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    public static void hideViewAnimated(PdfUiImpl ui, View view) {
        view.setAlpha(0f);
        view.setVisibility(View.INVISIBLE);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void resetView(View view) {
        view.setAlpha(1f);
        view.setTranslationY(0f);
    }

    private static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setToolbarVisible(PdfUiImpl ui, boolean visible) {
        setVisible(ui.views.toolbar, visible);
    }

    public static void setNavigationVisible(PdfUiImpl ui, boolean visible) {
        setVisible(ui.views.navigation, visible);
    }

    public static void setThumbnailBarVisible(PdfUiImpl ui, boolean visible) {
        setVisible(ui.views.thumbnailBar, visible);
    }

    public static void setTabBarVisible(PdfUiImpl ui, boolean visible) {
        setVisible(ui.views.tabBar, visible);
    }

    public static void setScrollbarVisible(PdfUiImpl ui, boolean visible) {
        setVisible(ui.views.scrollbar, visible);
    }

    public static void onNavigateBackClicked(PdfUiImpl ui, View view) {
        ui.navigationHistory.navigateBack();
    }

    public static void onNavigateForwardClicked(PdfUiImpl ui, View view) {
        ui.navigationHistory.navigateForward();
    }

    private static Insets bars(WindowInsetsCompat insets) {
        return insets.getInsets(WindowInsetsCompat.Type.systemBars());
    }

    public static WindowInsetsCompat applyToolbarInsets(View view, WindowInsetsCompat insets) {
        view.setPadding(bars(insets).left, bars(insets).top, bars(insets).right, 0);
        return insets;
    }

    public static WindowInsetsCompat applyNavigationInsets(View view, WindowInsetsCompat insets) {
        view.setPadding(bars(insets).left, 0, bars(insets).right, bars(insets).bottom);
        return insets;
    }

    public static WindowInsetsCompat applyThumbnailBarInsets(View view, WindowInsetsCompat insets) {
        view.setPadding(0, 0, 0, bars(insets).bottom);
        return insets;
    }

    public static WindowInsetsCompat applyContentInsets(View view, WindowInsetsCompat insets) {
        view.setPadding(bars(insets).left, bars(insets).top, bars(insets).right, bars(insets).bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    public static void syncDocumentTabs(PdfUiImpl ui) {
        ui.documentTabs = ui.documents.size();
    }

    public static void setNavigationHistory(PdfUiImpl ui, NavigationBackStack<NavigationBackStack.NavigationItem> history) {
        ui.navigationHistory = history;
        history.addBackStackListener(new NavigationBackStackListener(ui));
    }
}
