/*
 * Checks how the viewer reacts to fragment events and how the numbered callback classes route
 * their work, on a Robolectric PdfActivity with a PdfUiImpl. The first tests drive a PdfFragment
 * attached to the activity. They read back button and toolbar visibility, the history handed to
 * the UI and the updates the UI records. The later tests build each CLambda class and
 * b$$ExternalSyntheticLambda0 with a numeric id and a target, invoke it, and assert the effect
 * that id must have, one id at a time.
 */
package com.pspdfkit.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.sharing.DocumentSharingController;
import com.pspdfkit.internal.DocumentData;
import com.pspdfkit.internal.PdfActivityViews;
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureControllerView;
import com.pspdfkit.internal.views.annotations.AnnotationViewController;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.forms.FormTextController;
import com.pspdfkit.ui.DocumentDescriptor;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfOutlineView;
import com.pspdfkit.ui.actionmenu.SharingMenu;
import com.pspdfkit.ui.scrollbar.VerticalScrollBar;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.CompletableSubject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ViewerCallbacksTest {
    private PdfActivity activity;
    private PdfActivityViews views;
    private PdfUiImpl ui;

    @Before
    public void setUp() {
        activity = ImmersiveModeTest.viewerActivity();
        views = new PdfActivityViews(activity);
        ui = new PdfUiImpl(activity, views, new PdfActivityConfiguration.Builder(activity).build());
    }

    private PdfFragment shownFragment() {
        PdfFragment fragment = new PdfFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the UI is given
        // the fragment.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ui.setFragment(fragment);
        return fragment;
    }

    @Test
    public void backAndForwardButtonsFollowTheHistory() {
        PdfFragment fragment = shownFragment();
        fragment.setDocument(new PdfDocument(10));
        View back = views.getNavigateBackButton();
        View forward = views.getNavigateForwardButton();

        // Jumping to page 4 leaves a step to go back to and none forward, so only the back button
        // shows.
        fragment.setPageIndex(4, true);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, forward.getVisibility());
        assertTrue(ui.navigationButtonsShown);

        // Going back moves that step to the forward side, so the two buttons swap visibility.
        back.performClick();
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        assertEquals(View.VISIBLE, back.getVisibility());

        // With the buttons disabled, a further jump must leave both of them invisible.
        ui.navigationButtonsEnabled = false;
        fragment.setPageIndex(7, true);
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, forward.getVisibility());
    }

    @Test
    public void loadedDocumentViewHandsTheHistoryToTheUiOnce() {
        PdfFragment fragment = shownFragment();
        // After loaded, the UI must hold the fragment's own history object, and a later page jump
        // must show the back button through it.
        fragment.getDocumentView().loaded();
        assertSame(fragment.getNavigationHistory(), ui.navigationHistory);
        fragment.setPageIndex(2, true);
        assertEquals(View.VISIBLE, views.getNavigateBackButton().getVisibility());
    }

    @Test
    public void documentTabsFollowAddedAndRemovedDocuments() {
        shownFragment();
        DocumentDescriptor first = new DocumentDescriptor(Uri.parse("file:///a.pdf"));
        ui.addDocument(first);
        ui.addDocument(new DocumentDescriptor(Uri.parse("file:///b.pdf")));
        assertEquals(2, ui.documentTabs);
        ui.removeDocument(first);
        assertEquals(1, ui.documentTabs);
        // One document views update per change: two additions and one removal give three.
        assertEquals(List.of("document views", "document views", "document views"), ui.updates);
    }

    @Test
    public void tapTogglesTheUiUnlessInSpecialModeAndTheAnimationEndApplies() {
        PdfFragment fragment = shownFragment();
        ui.onTap();
        // The one-second idle lets the hide animation finish, so the end state is what gets
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ui.isUserInterfaceVisible());
        assertEquals(View.INVISIBLE, views.toolbar.getVisibility());
        // In special mode a tap must not toggle the UI, so it stays hidden.
        fragment.setInSpecialMode(true);
        ui.onTap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ui.isUserInterfaceVisible());
        fragment.setInSpecialMode(false);
        ui.onTap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, views.toolbar.getVisibility());
    }

    @Test
    public void runnableIdsReachTheirTargets() {
        List<String> ran = new ArrayList<>();
        // Id 0 runs the UI's global-layout work; id 1 runs the given Runnable instead.
        new CLambda0(0, ui).onGlobalLayout();
        new CLambda0(1, (Runnable) () -> ran.add("layout listener")).onGlobalLayout();
        for (int id : new int[] {0, 1, 4, 6}) {
            new CLambda1(ui, id).run();
        }
        // Five entries in call order: the first comes from CLambda0 above and the other four from
        // CLambda1 ids 0, 1, 4 and 6, in that order.
        assertEquals(List.of("global layout", "deferred", "user interface", "layout", "document refresh"), ui.updates);
        // Ids 2 and 3 hide and then show the user interface.
        new CLambda1(ui, 2).run();
        assertFalse(ui.isUserInterfaceVisible());
        new CLambda1(ui, 3).run();
        assertTrue(ui.isUserInterfaceVisible());

        // The array index is the CLambda2 id, so id 0 must hide the toolbar and id 4 the
        // scrollbar.
        View[] bars = {views.toolbar, views.navigation, views.thumbnailBar, views.tabBar, views.scrollbar};
        for (int id = 0; id < bars.length; id++) {
            new CLambda2(ui, false, id).run();
            assertEquals("bar " + id, View.GONE, bars[id].getVisibility());
        }
        PdfUiDelegate delegate = new PdfUiDelegate();
        // Id 5 targets a PdfUiDelegate instead of the UI and must clear its views-visible state.
        new CLambda2(delegate, false, 5).run();
        assertFalse(delegate.viewsVisible);

        View view = new View(activity);
        // Id 0 hides the view, id 1 shows it and id 2 brings its vertical translation from 40 back
        // to 0.
        new CLambda6(view, 0).run();
        assertEquals(View.GONE, view.getVisibility());
        new CLambda6(view, 1).run();
        assertEquals(View.VISIBLE, view.getVisibility());
        view.setTranslationY(40);
        new CLambda6(view, 2).run();
        assertEquals(0f, view.getTranslationY(), 0);
        // CLambda12 id 1 makes the view invisible; id 0 restores full opacity.
        new CLambda12(ui, view, 1).run();
        assertEquals(View.INVISIBLE, view.getVisibility());
        new CLambda12(ui, view, 0).run();
        assertEquals(1f, view.getAlpha(), 0);

        // Each CLambda8 id calls a different target with its argument: a Runnable, a connection
        // pool's origin, a view transition, sharing progress, annotation content, form text and a
        // scroll bar indicator.
        new CLambda8(0, ui, (Runnable) () -> ran.add("after layout")).run();
        TrustedWebActivityServiceConnectionPool pool = new TrustedWebActivityServiceConnectionPool();
        new CLambda8(1, pool, Uri.parse("https://example.org")).run();
        assertEquals(List.of(Uri.parse("https://example.org")), pool.connectedOrigins);
        View hidden = new View(activity);
        hidden.setVisibility(View.GONE);
        new CLambda8(2, new androidx.constraintlayout.motion.widget.ViewTransition(), new View[] {hidden}).run();
        assertEquals(View.VISIBLE, hidden.getVisibility());
        DocumentSharingController sharing = new DocumentSharingController();
        PdfProcessor.ProcessorProgress progress = new PdfProcessor.ProcessorProgress(2, 5);
        new CLambda8(3, sharing, progress).run();
        assertSame(progress, sharing.progress);
        AnnotationViewController annotations = new AnnotationViewController();
        new CLambda8(4, annotations, "note").run();
        assertEquals("note", annotations.content);
        FormTextController form = new FormTextController();
        new CLambda8(5, form, "typed").run();
        assertEquals("typed", form.text);
        VerticalScrollBar scrollBar = new VerticalScrollBar();
        new CLambda8(6, scrollBar, hidden).run();
        assertSame(hidden, scrollBar.indicator);
        // Only the two Runnable-backed ids add to the list, in call order.
        assertEquals(List.of("layout listener", "after layout"), ran);
    }

    @Test
    public void consumerIdsReachTheirTargets() throws Exception {
        List<String> ran = new ArrayList<>();
        // Id 0 runs the given Runnable whatever value it receives; id 1 hands the Long to the tick
        // handler.
        new CLambda10(0, (Runnable) () -> ran.add("result")).accept(1);
        PdfUiDelegate.TickHandler ticks = new PdfUiDelegate.TickHandler();
        new CLambda10(1, ticks).accept(7L);
        assertEquals(List.of("result"), ran);
        assertEquals(List.of(7L), ticks.ticks);

        // Clears earlier log output so only the entries written by this loop are counted.
        ShadowLog.clear();
        // The index is the CLambda11 id. Each value has the type that id accepts: mostly
        // exceptions, with booleans at ids 3 and 4 and Pairs at ids 8 and 13.
        Object[] values = {new RuntimeException("0"), new RuntimeException("1"), new RuntimeException("2"), true, true,
                new RuntimeException("5"), new RuntimeException("6"), new RuntimeException("7"), Pair.create(1, null),
                new RuntimeException("9"), new RuntimeException("10"), new RuntimeException("11"), new RuntimeException("12"),
                Pair.create(13, null), new RuntimeException("14"), new RuntimeException("15")};
        for (int id = 0; id < values.length; id++) {
            new CLambda11(id).accept(values[id]);
        }
        List<String> tags = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only PSPDFKit tags count, which drops log lines from the framework and Robolectric.
            if (item.tag.startsWith("PSPDFKit.")) {
                tags.add(item.tag);
            }
        }
        // Sixteen tags for sixteen ids, in id order, so each id must log exactly once. Ids 2 to 5
        // share the checkpointer tag, and ids 9 to 11 share the fragment tag.
        assertEquals(List.of("PSPDFKit.PdfUi", "PSPDFKit.ImageDocumentUtils", "PSPDFKit.PdfDocumentCheckpointer",
                "PSPDFKit.PdfDocumentCheckpointer", "PSPDFKit.PdfDocumentCheckpointer", "PSPDFKit.PdfDocumentCheckpointer",
                "PSPDFKit.SignatureDialogController", "PSPDFKit.SignatureListController", "PSPDFKit.ThumbnailGridRecyclerView",
                "PSPDFKit.PdfFragment", "PSPDFKit.PdfFragment", "PSPDFKit.PdfFragment", "PSPDFKit.SharingMenu",
                "PSPDFKit.PdfScrollableThumbnailBar", "PSPDFKit.PdfStaticThumbnailBar", "PSPDFKit.ThumbnailAdapter"), tags);

        ElectronicSignatureControllerView signatures = new ElectronicSignatureControllerView();
        Disposable work = Disposables.empty();
        // Id 1 must store the accepted Disposable as the signature view's pending work.
        new b$$ExternalSyntheticLambda0(1, signatures, CompletableSubject.create()).accept(work);
        assertSame(work, signatures.pendingWork);
        com.pspdfkit.internal.views.forms.f editor = new com.pspdfkit.internal.views.forms.f();
        new b$$ExternalSyntheticLambda0(2, editor, "42").accept(true);
        assertEquals("42", editor.value);
        assertTrue(editor.valid);
        PdfFragment fragment = new PdfFragment();
        TextSelection selection = new TextSelection("total");
        new b$$ExternalSyntheticLambda0(3, fragment, selection).accept(2);
        assertSame(selection, fragment.selectedText);
        // Id 4 uses the accepted value as the page index, here 5, and stores the annotation set.
        new b$$ExternalSyntheticLambda0(4, fragment, Collections.singleton("ink")).accept(5);
        assertEquals(5, fragment.getPageIndex());
        assertEquals(Collections.singleton("ink"), fragment.selectedAnnotations);
        SharingMenu menu = new SharingMenu();
        // Id 9 must store the accepted list as the menu's targets.
        new b$$ExternalSyntheticLambda0(9, menu, (java.util.concurrent.Callable<Object>) () -> null).accept(List.of("mail"));
        assertEquals(List.of("mail"), menu.targets);
    }

    @Test
    public void sharedLambdaIdsReachTheirTargets() throws Exception {
        CLambda5 linear = new CLambda5(1);
        // At the midpoint id 1 is linear, id 2 gives 0.25 and id 3 gives 0.75.
        assertEquals(0.5f, linear.getInterpolation(0.5f), 0.001f);
        assertEquals(0.25f, new CLambda5(2).getInterpolation(0.5f), 0.001f);
        assertEquals(0.75f, new CLambda5(3).getInterpolation(0.5f), 0.001f);
        for (int id = 1; id <= 6; id++) {
            assertEquals("easing " + id + " ends at 1", 1f, new CLambda5(id).getInterpolation(1f), 0.001f);
        }
        // Id 7 already reaches 1 at the midpoint.
        assertEquals(1f, new CLambda5(7).getInterpolation(0.5f), 0.001f);

        // System bar insets of left 1, top 24, right 2 and bottom 48 pixels.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 24, 2, 48)).build();
        View toolbar = new View(activity);
        // Id 0 pads the view's top by the top inset and returns the same insets object.
        assertSame(insets, new CLambda5(0).onApplyWindowInsets(toolbar, insets));
        assertEquals(24, toolbar.getPaddingTop());
        View navigation = new View(activity);
        new CLambda5(8).onApplyWindowInsets(navigation, insets);
        assertEquals(48, navigation.getPaddingBottom());
        View thumbnails = new View(activity);
        // Id 9 takes only the bottom inset, so the left padding stays 0 despite the 1-pixel left
        // inset.
        new CLambda5(9).onApplyWindowInsets(thumbnails, insets);
        assertEquals(0, thumbnails.getPaddingLeft());
        assertEquals(48, thumbnails.getPaddingBottom());
        View content = new View(activity);
        // Id 10 must return consumed insets.
        assertTrue(new CLambda5(10).onApplyWindowInsets(content, insets).isConsumed());

        DocumentData data = new DocumentData();
        Pair<?, ?> pair = (Pair<?, ?>) new CLambda5(11).apply(data, List.of());
        assertSame(data, pair.first);
        PdfOutlineView.OutlinePagerAdapter adapter = new PdfOutlineView.OutlinePagerAdapter();
        // The same id 0, used as a function on an outline adapter, must refresh its visibility
        // exactly once.
        new CLambda5(0).apply(adapter);
        assertEquals(1, adapter.visibilityRefreshes);
        DocumentView documentView = new DocumentView(activity);
        // Ids 12 and 13 attach and then detach the document view.
        new CLambda5(12).execute(documentView);
        assertTrue(documentView.attached);
        new CLambda5(13).execute(documentView);
        assertFalse(documentView.attached);
    }
}
