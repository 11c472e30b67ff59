/*
 * Checks what onExecuteAction, called on the object built around a PdfUiImpl, returns for named
 * actions and for actions that point at an embedded file. It also checks the effect on the viewer:
 * view visibility, shown dialogs, a started PdfActivity, or a log entry when the embedded file
 * cannot be copied. Each test gets a new activity from ImmersiveModeTest.viewerActivity and a
 * configuration opened on page 1.
 */
package com.pspdfkit.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pspdfkit.annotations.actions.GoToEmbeddedAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.NamedActionType;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.files.EmbeddedFile;
import com.pspdfkit.internal.PdfActivityViews;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DocumentActionsTest {
    private PdfActivity activity;
    private PdfUiImpl ui;
    private PdfActivityViews views;
    private b actions;

    @Before
    public void setUp() {
        activity = ImmersiveModeTest.viewerActivity();
        views = new PdfActivityViews(activity);
        ui = new PdfUiImpl(activity, views, new PdfActivityConfiguration.Builder(activity).page(1).build());
        actions = new b(ui);
    }

    @Test
    public void namedActionsToggleViewsAndOpenDialogs() {
        // FIND and SEARCH act on the same search view: FIND shows it, and SEARCH right after hides
        // it again.
        assertTrue(actions.onExecuteAction(new NamedAction(NamedActionType.FIND)));
        assertEquals(View.VISIBLE, views.searchView.getVisibility());
        assertTrue(actions.onExecuteAction(new NamedAction(NamedActionType.SEARCH)));
        assertEquals(View.GONE, views.searchView.getVisibility());
        assertTrue(actions.onExecuteAction(new NamedAction(NamedActionType.OUTLINE)));
        assertEquals(View.VISIBLE, views.outlineView.getVisibility());

        assertTrue(actions.onExecuteAction(new NamedAction(NamedActionType.PRINT)));
        // The title is read from the latest dialog Robolectric recorded, so each check must
        // directly follow its action.
        assertEquals("Print", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(actions.onExecuteAction(new NamedAction(NamedActionType.SAVEAS)));
        assertEquals("Save as", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        assertFalse(actions.onExecuteAction(new NamedAction(NamedActionType.NEXTPAGE)));
    }

    @Test
    public void embeddedFileOpensInANewViewerOnItsPage() throws Exception {
        // The name differs in case from the stored terms.pdf; the later success shows that the
        // lookup ignores case.
        GoToEmbeddedAction action = new GoToEmbeddedAction("Terms.PDF", 3, true);
        // Both calls come before any fragment with a document is assigned, so each must report
        // false.
        assertFalse("no document loaded", actions.onExecuteAction(action));
        assertFalse("same window", actions.onExecuteAction(new GoToEmbeddedAction("Terms.PDF", 3, false)));

        PdfFragment fragment = new PdfFragment();
        PdfDocument document = new PdfDocument(5);
        byte[] contents = "%PDF-1.7 terms".getBytes();
        document.getEmbeddedFilesProvider().add(new EmbeddedFile("terms.pdf", contents));
        fragment.setDocument(document);
        ui.fragment = fragment;
        assertTrue(actions.onExecuteAction(action));

        Intent started = null;
        // The copy and the launch finish asynchronously. The loop drains the main looper and polls
        // for the started intent up to 200 times, 10 ms apart, about two seconds in all.
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(started);
        assertEquals(PdfActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra(PdfActivity.EXTRA_PAGE, -1));
        // The intent's data must point at a file that holds exactly the embedded bytes.
        assertTrue(Arrays.equals(contents, Files.readAllBytes(new File(started.getData().getPath()).toPath())));

        // A name that matches no embedded file still reports true.
        assertTrue(actions.onExecuteAction(new GoToEmbeddedAction("missing.pdf", 0, true)));
    }

    @Test
    public void anEmbeddedFileThatCantBePreparedIsReportedNotThrown() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors that RxJava cannot deliver are collected here instead of reaching the default
        // handler.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            // A plain file named shared in the cache directory blocks a folder of that name, so
            // preparing the copy must fail.
            assertTrue("no folder for the copy", new File(activity.getCacheDir(), "shared").createNewFile());
            PdfFragment fragment = new PdfFragment();
            PdfDocument document = new PdfDocument(5);
            document.getEmbeddedFilesProvider().add(new EmbeddedFile("terms.pdf", "%PDF-1.7 terms".getBytes()));
            fragment.setDocument(document);
            ui.fragment = fragment;
            assertTrue(actions.onExecuteAction(new GoToEmbeddedAction("terms.pdf", 0, true)));
            // Stops early once either an undelivered error or the log entry appears; otherwise it
            // gives up after about two seconds.
            for (int i = 0; i < 200 && unhandled.isEmpty() && ShadowLog.getLogsForTag("PSPDFKit.EmbeddedFiles").isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals(List.of(), unhandled);
            // The failure must surface as exactly one PSPDFKit.EmbeddedFiles log entry, and no
            // viewer may start.
            assertEquals(1, ShadowLog.getLogsForTag("PSPDFKit.EmbeddedFiles").size());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Restores the default handler so later tests are unaffected.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
