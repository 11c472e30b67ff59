/*
 * Drives the scanner activity end to end under Robolectric, mostly on the page overview. It covers
 * resuming a processed document, paging by finger swipes, reordering and removing pages, zoom,
 * rotation, colour filter, border edit, renaming, saving, cancelling, and restoring documents
 * saved mid-processing. Documents are built through ScanManager and processed by the
 * ImageProcessingManager singleton, then handed to the factory, whose intent starts the activity.
 * Work finishes on the library's threads, so tests wait with waitFor or let the main looper run
 * with idle. The two listeners set in setUp log into results, which the save, cancel and restore
 * tests compare.
 */
package ch.melvelia.document_scanner;

import static ch.melvelia.document_scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.dragComponents.SimpleItemTouchHelperCallback;
import ch.melvelia.document_scanner.factory.ISMOnScanResultListener;
import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanBorderEdit.SMBorderEditRectangle;
import ch.melvelia.document_scanner.ui.SMDocumentScannerActivity;
import ch.melvelia.document_scanner.ui.adapters.DocumentRecyclerAdapter;
import ch.melvelia.document_scanner.ui.fragments.EditDocumentNameFragment;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;
import ch.melvelia.document_scanner.ui.fragments.ScanOverviewFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Application returned by freshLibrary, used for string resources and for the file-stream path
     * of saved models.
     */
    private Application app;
    private SMDocumentScannerFactory factory;
    private File photo;
    /**
     * Synchronized because the restore test waits for entries that come from the library's
     * threads. Entries keep arrival order: the document or "no document", then "finished <name>"
     * or "cancelled".
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept so tearDown can pause, stop and destroy the activity a test started.
     */
    private ActivityController<SMDocumentScannerActivity> controller;
    private SMDocumentScannerActivity activity;

    @Before
    public void setUp() {
        app = ScannerTestSupport.freshLibrary();
        factory = SMDocumentScannerFactory.getSharedInstance();
        photo = ScannerTestSupport.pagePhoto(folder.getRoot());
        ScannerTestSupport.showToCamera(photo);
        // Back on the camera no page is taken by itself.
        factory.getScanSettings().autoSnapEnabledByDefault = false;
        factory.setOnScanResultListener(new ISMOnScanResultListener() {
            // A null document is logged as "no document", which the back-and-discard test expects
            // before "cancelled".
            public void finishedScanningDocument(SMDocumentModel document) { results.add(document == null ? "no document" : document); }
            public void finishedScanningQRCode(String result) { }
            public void secondaryQRButtonPressed() { }
        });
        factory.setScanProcessListener(new ISMScanProcessListener() {
            public void onNewDocument(SMDocumentModel document) { }
            public void onPageCreated(SMPageModel page) { }
            public void onStartProcessingPage(SMPageModel page) { }
            public void onPageFinished(SMPageModel page) { }
            public void onFinishScanningDocument(SMDocumentModel document) { results.add("finished " + document.getName()); }
            public void onCancelScanningDocument(SMDocumentModel document) { results.add("cancelled"); }
        });
    }

    @After
    public void tearDown() {
        // Tests that never build the activity leave controller null, and an already destroyed
        // activity is not driven through its lifecycle again.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** A document of processed pages, as a host app keeps one to resume it later. */
    private SMDocumentModel processedDocument(int pageCount) throws Exception {
        ScanManager.getInstance().startNewDocument(false);
        SMDocumentModel document = ScanManager.getInstance().getDocument();
        for (int i = 0; i < pageCount; i++) {
            // Each page gets its own copy of the photo, raw-0.jpg, raw-1.jpg and so on, so no two
            // pages share a raw file.
            File raw = new File(folder.getRoot(), "raw-" + i + ".jpg");
            Files.copy(photo.toPath(), raw.toPath());
            document.newPage().setRawImage(raw);
        }
        ImageProcessingManager.getInstance().processDocument(document);
        // Processing finishes off the test thread, so the document is returned only once its pages
        // are done.
        waitForProcessed(document);
        return document;
    }

    private static void waitForProcessed(SMDocumentModel document) {
        // Requires both the manager's done flag for this document id and, for every page, the
        // finished flag and an existing thumbnail reference.
        waitFor("processed pages", () -> ImageProcessingManager.getInstance().isDocumentDone(document.getDocumentId())
                && document.getPages().stream().allMatch(p -> p.isFinished() && p.getThumbNail() != null));
    }

    private void openOverview(SMDocumentModel document) {
        // The document is marked for resuming before the intent is built, so the activity opens on
        // it in the overview rather than on an empty camera.
        factory.resumeDocument(document);
        controller = Robolectric.buildActivity(SMDocumentScannerActivity.class, factory.getDocumentScannerIntent()).setup();
        activity = controller.get();
        idle();
    }

    /** Lets notifications from the library's threads reach the main looper and run. */
    private static void idle() {
        // Ten rounds of 50 ms looper time, about 500 ms in all; each short real sleep lets worker
        // threads post their messages before the next round.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    private SMDocumentModel document() {
        return ScanManager.getInstance().getDocument();
    }

    private String pageCounter() {
        // The counter reads "Page n / m", for example "Page 3 / 3" on the last of three pages.
        return ((TextView) activity.findViewById(R.id.scanCapturedPageCounterTextView)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog latestDialog() {
        // The most recently shown dialog, cast because every dialog these tests open is an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void resumedDocumentOpensInTheOverviewWithItsPages() throws Exception {
        SMDocumentModel document = processedDocument(3);
        openOverview(document);
        assertEquals(FragmentStateHandler.FragmentType.SCAN_OVERVIEW, FragmentStateHandler.getInstance().getCurrentFragment());
        RecyclerView pages = activity.findViewById(R.id.recycler_view_document);
        assertEquals(3, pages.getAdapter().getItemCount());
        assertEquals("Page 3 / 3", pageCounter());
        assertEquals(document.getName(), ((TextView) activity.findViewById(R.id.textViewHeader)).getText().toString());
    }

    /** One slow finger swipe across the list, resting before it lifts (no fling). */
    private static void swipe(View list, float distance) {
        // The gesture starts in the list's centre and moves only along x.
        float y = list.getHeight() / 2f, x = list.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms of looper time apart, each adding a tenth of the distance, pace the
        // finger like a frame-by-frame drag.
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + distance * step / 10, y, 0));
        }
        // After a 200 ms rest, a last move to the same point comes just before the lift, so the
        // latest samples show no motion and the pager settles by snapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + distance, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + distance, y, 0));
    }

    @Test
    public void fingerSwipesCentreEveryPageAndMakeItCurrent() {
        // Multi-page mode lets the three captures below collect into one document.
        factory.getScanSettings().MultiPageEnabledByDefault = true;
        controller = Robolectric.buildActivity(SMDocumentScannerActivity.class, factory.getDocumentScannerIntent()).setup();
        activity = controller.get();
        for (int i = 1; i <= 3; i++) {
            // A copy of the loop index, because the waitFor lambda needs an effectively final
            // value.
            int count = i;
            // Each capture waits until the page count reaches its number before the next press.
            click(R.id.manualCaptureButton);
            waitFor(count + " pages", () -> document().getPages().size() == count);
        }
        click(R.id.imageViewSaveButton);
        assertEquals(FragmentStateHandler.FragmentType.SCAN_OVERVIEW, FragmentStateHandler.getInstance().getCurrentFragment());
        waitForProcessed(document());
        // The camera screen's last message fades out within 3 s. While a view animates, each frame moves
        // the host's clock on, and a finger at rest on the list would become a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = activity.findViewById(R.id.recycler_view_document);
        assertEquals("Page 3 / 3", pageCounter());
        // The walk 3 → 2 → 1 → 2 → 3 swipes in both directions and reaches both ends. A move to an
        // earlier page drags the finger right by 45 % of the width; a move to a later page drags
        // it left.
        int current = 3;
        for (int page : new int[] {2, 1, 2, 3}) {
            swipe(list, (page < current ? 0.45f : -0.45f) * list.getWidth());
            current = page;
            // The counter follows the current page through the notification center's worker thread.
            waitFor("page " + page + " at rest in the middle and counted", () -> {
                // Page p sits at adapter position p − 1. It counts as centred when left plus right
                // is within 2 px of the list width, for example 40 + 1040 in a 1080-wide list.
                View shown = list.getLayoutManager().findViewByPosition(page - 1);
                return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && shown != null
                        && Math.abs(shown.getLeft() + shown.getRight() - list.getWidth()) <= 2
                        && pageCounter().equals("Page " + page + " / 3");
            });
            // The document's current index is zero-based, one less than the counter's page number.
            assertEquals(page - 1, document().getCurrentPageIndex());
        }
    }

    @Test
    public void dragReordersAndSwipeRemovesAllButTheFirstPage() throws Exception {
        SMDocumentModel document = processedDocument(3);
        SMPageModel first = document.getPages().get(0);
        openOverview(document);
        RecyclerView pages = activity.findViewById(R.id.recycler_view_document);
        DocumentRecyclerAdapter adapter = (DocumentRecyclerAdapter) pages.getAdapter();
        // The touch-helper callback is built directly, so the move is tested through onMove
        // without a drag gesture.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        // The pager jumps to the second page, beside the first.
        document.setCurrentPageIndex(1);
        idle();
        // Moving position 0 onto position 1 puts the first page second, and the current index
        // stays 1, as the next asserts show.
        assertTrue(callback.onMove(pages, pages.findViewHolderForAdapterPosition(0), pages.findViewHolderForAdapterPosition(1)));
        assertSame(first, document.getPages().get(1));
        assertEquals(1, document.getCurrentPageIndex());

        // Dismissing position 0 leaves all three pages. Position 1, which now holds the first
        // page, can be removed, and its thumbnail file is deleted with it.
        adapter.onItemDismiss(0);
        idle();
        assertEquals(3, document.getPages().size());
        adapter.onItemDismiss(1);
        idle();
        assertEquals(2, document.getPages().size());
        assertFalse(document.getPages().contains(first));
        assertFalse(first.getThumbNail().exists());
        // After the removal the counter shows the first of the two remaining pages.
        assertEquals("Page 1 / 2", pageCounter());
    }

    @Test
    public void zoomOverlayShowsThePageAndCloses() throws Exception {
        openOverview(processedDocument(1));
        RecyclerView pages = activity.findViewById(R.id.recycler_view_document);
        // The full-screen button inside the first page's item opens the zoom overlay.
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.page_item_fullscreen).performClick();
        View overlay = activity.findViewById(R.id.scanCapturedOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(R.id.page_zoom_fullscreen_exit);
        // Closing leaves the overlay INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void rotationTurnsThePageAndWrapsAround() throws Exception {
        openOverview(processedDocument(1));
        SMPageModel page = document().getCurrentPage();
        Mat before = Imgcodecs.imread(page.getCroppedImage().getAbsolutePath());
        // A right turn sets RIGHT at once; the re-cropped file appears only after reprocessing,
        // with width and height swapped.
        click(R.id.button_rotate_right);
        assertEquals(SMPageModel.Rotation.RIGHT, page.getRotation());
        waitForProcessed(document());
        Mat turned = Imgcodecs.imread(page.getCroppedImage().getAbsolutePath());
        assertEquals(before.rows(), turned.cols());
        assertEquals(before.cols(), turned.rows());
        // Two left quarter turns from RIGHT end at LEFT, one quarter to the left of upright.
        click(R.id.button_rotate_left);
        click(R.id.button_rotate_left);
        assertEquals(SMPageModel.Rotation.LEFT, page.getRotation());
    }

    @Test
    public void colourDialogAppliesTheChosenFilter() throws Exception {
        openOverview(processedDocument(1));
        SMPageModel page = document().getCurrentPage();
        click(R.id.button_edit_color);
        AlertDialog dialog = latestDialog();
        // The dialog offers five filters with grey at index 2; clickOnItem selects it and the
        // positive button applies it.
        assertEquals(5, dialog.getListView().getCount());
        assertEquals(app.getString(R.string.SMLabelColorGrey), dialog.getListView().getItemAtPosition(2));
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SMPageModel.ColorAdjust.GREY, page.getColorAdjust());
        waitForProcessed(document());
        // IMREAD_UNCHANGED keeps the stored channel count; a plain imread would load three
        // channels and hide the grey result.
        assertEquals(1, Imgcodecs.imread(page.getCroppedImage().getAbsolutePath(), Imgcodecs.IMREAD_UNCHANGED).channels());
    }

    @Test
    public void deletingTheLastPageAfterTheWarningReturnsToTheCamera() throws Exception {
        openOverview(processedDocument(2));
        click(R.id.button_delete_page);
        // The negative button of the warning keeps both pages; the positive one removes the
        // current page.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, document().getPages().size());
        click(R.id.button_delete_page);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, document().getPages().size());
        click(R.id.button_delete_page);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, document().getPages().size());
        // Removing the only page switches back to the camera, which can happen after the click
        // returns, so the test waits for it.
        waitFor("the camera", () -> FragmentStateHandler.getInstance().getCurrentFragment() == FragmentStateHandler.FragmentType.SCAN);
    }

    /**
     * A four-event drag, each event 10 ms after the last, all sharing one down time: down,
     * midpoint, end point, up.
     */
    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void borderEditDragsResetsAndRecropsOnSave() throws Exception {
        // A touch that ends before the editor has its bounds is no fault.
        new SMBorderEditRectangle(new PointF(10, 10), new PointF(90, 10), new PointF(90, 90), new PointF(10, 90)).touchEnded();
        openOverview(processedDocument(1));
        SMPageModel page = document().getCurrentPage();
        int croppedWidth = Imgcodecs.imread(page.getCroppedImage().getAbsolutePath()).cols();
        click(R.id.button_edit_border);
        assertEquals(FragmentStateHandler.FragmentType.BORDER_EDIT, FragmentStateHandler.getInstance().getCurrentFragment());
        View surface = activity.findViewById(R.id.surfaceView);
        waitFor("the laid out border editor", () -> surface.getWidth() > 0);
        // Scan-result corners are fractions, so each one times the surface width and height gives
        // the touch point where the drag starts.
        float w = surface.getWidth(), h = surface.getHeight();
        // The top-left corner of the detected page moves to the image's top-left.
        drag(surface, (float) page.getScanResult().getTopLeft().x * w, (float) page.getScanResult().getTopLeft().y * h, 1, 1);
        // The top-right corner is dragged past the top-left one, crossing the sides.
        drag(surface, (float) page.getScanResult().getTopRight().x * w, (float) page.getScanResult().getTopRight().y * h, 0, h * 0.05f);
        // Reset brings the corners back to the detected ones, so the next drag again starts from
        // the detected top-left.
        click(R.id.buttonBorderEditReset);
        drag(surface, (float) page.getScanResult().getTopLeft().x * w, (float) page.getScanResult().getTopLeft().y * h, 1, 1);
        click(R.id.imageViewSaveButton);
        // The drag ended at pixel (1, 1), which after saving leaves the top-left within 0.02 of
        // (0, 0).
        assertEquals(0, page.getScanResult().getTopLeft().x, 0.02);
        assertEquals(0, page.getScanResult().getTopLeft().y, 0.02);
        assertEquals(FragmentStateHandler.FragmentType.SCAN_OVERVIEW, FragmentStateHandler.getInstance().getCurrentFragment());
        waitForProcessed(document());
        // Saving re-crops the page from the new corners, which changes the cropped width.
        assertNotEquals(croppedWidth, Imgcodecs.imread(page.getCroppedImage().getAbsolutePath()).cols());
    }

    @Test
    public void renameRefusesFileNameCharactersAndKeepsTheNameOnEmptyInput() throws Exception {
        openOverview(processedDocument(1));
        String name = document().getName();
        click(R.id.textViewHeader);
        AlertDialog dialog = latestDialog();
        EditText input = dialog.findViewById(android.R.id.custom).findViewWithTag(null) instanceof EditText
                ? (EditText) dialog.findViewById(android.R.id.custom) : findEditText(dialog.getWindow().getDecorView());
        // An empty name is not applied; the document keeps its old name.
        input.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(name, document().getName());

        click(R.id.textViewHeader);
        dialog = latestDialog();
        input = findEditText(dialog.getWindow().getDecorView());
        input.setText("");
        // The whole "Q3: report" insertion is refused because of the colon, so the field stays
        // empty.
        input.append("Q3: report");
        assertEquals("", input.getText().toString());
        input.append("Q3 report");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Q3 report", document().getName());
        assertEquals("Q3 report", ((TextView) activity.findViewById(R.id.textViewHeader)).getText().toString());
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null if there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void saveHandsTheDocumentToTheListenersAndCloses() throws Exception {
        SMDocumentModel document = processedDocument(2);
        openOverview(document);
        View save = activity.findViewById(R.id.imageViewSaveButton);
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving calls finishedScanningDocument with the document, then onFinishScanningDocument.
        // Both have run by the time the click returns, since no idle comes between them.
        assertEquals(List.of(document, "finished " + document.getName()), results);
        assertTrue(activity.isFinishing());
        // Saving clears the factory's resume flag.
        assertFalse(factory.isResumeDocument());
    }

    @Test
    public void documentIsStableOnlyWhenEveryPageIsProcessed() throws Exception {
        openOverview(processedDocument(1));
        // The overview is the fragment currently held in fragmentHolder.
        ScanOverviewFragment overview = (ScanOverviewFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentHolder);
        assertTrue(overview.stableDocument());
        // With processing paused, the rotated page stays pending, so the document is not stable
        // until processAgain lets the work run.
        ImageProcessingManager.getInstance().forcePause();
        document().getCurrentPage().rotateRight();
        ImageProcessingManager.getInstance().processDocument(document());
        assertFalse(overview.stableDocument());
        ImageProcessingManager.getInstance().processAgain();
        waitForProcessed(document());
        assertTrue(overview.stableDocument());
        // The save button is enabled through a later notification, so the test waits for it
        // instead of asserting it at once.
        waitFor("save enabled", () -> activity.findViewById(R.id.imageViewSaveButton).isEnabled());
    }

    @Test
    public void backOnTheCameraWithPagesAsksThenDiscardsTheDocument() throws Exception {
        openOverview(processedDocument(1));
        // The back button in the overview returns to the camera screen.
        click(R.id.imageViewBackButton);
        assertEquals(FragmentStateHandler.FragmentType.SCAN, FragmentStateHandler.getInstance().getCurrentFragment());
        // With resuming off, pressing back asks first. Confirming logs "no document" and
        // "cancelled", empties the document and finishes the activity.
        factory.setResumeDocument(false);
        activity.onBackPressed();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("no document", "cancelled"), results);
        assertEquals(0, document().getPages().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailedNameButtonShowsTheFactoryDialog() throws Exception {
        openOverview(processedDocument(1));
        click(R.id.imageViewBackButton);
        // Without a custom dialog, the button shows EditDocumentNameFragment under the tag
        // "dialog".
        click(R.id.enterDetailedNamePopUp);
        Fragment shown = activity.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(shown instanceof EditDocumentNameFragment);
        ((DialogFragment) shown).dismiss();
        idle();

        DialogFragment custom = new CustomerNumberDialog();
        // Once set, the host's own fragment instance is shown under the same tag.
        factory.setCustomScanDialogFragment(custom);
        click(R.id.enterDetailedNamePopUp);
        assertSame(custom, activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    /** A host app's own dialog for the detailed-name button. */
    public static class CustomerNumberDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(android.os.Bundle state) {
            return new AlertDialog.Builder(getActivity()).setTitle("Customer number").create();
        }
    }

    @Test
    public void documentsSavedWhileProcessingAreRestoredAndFinished() throws Exception {
        ScanManager.getInstance().startNewDocument(false);
        SMDocumentModel document = ScanManager.getInstance().getDocument();
        // Processing is paused, so the page with a raw image stays queued while a second, empty
        // page is added.
        ImageProcessingManager.getInstance().forcePause();
        File raw = new File(folder.getRoot(), "raw.jpg");
        Files.copy(photo.toPath(), raw.toPath());
        document.newPage().setRawImage(raw);
        ImageProcessingManager.getInstance().processDocument(document);
        document.newPage();
        // The manager writes the pending document to the app file "processingDoc-" plus its id.
        waitFor("the saved model", () -> app.getFileStreamPath("processingDoc-" + document.getDocumentId()).exists());

        // After this second freshLibrary the shared factory has no process listener, so the
        // listener kept from the earlier factory is passed to restoreDocumentModels.
        ScannerTestSupport.freshLibrary();
        ISMScanProcessListener listener = factory.getScanProcessListener();
        assertNull(SMDocumentScannerFactory.getSharedInstance().getScanProcessListener());
        assertEquals(Collections.singleton(document.getDocumentId()),
                ImageProcessingManager.getInstance().restoreDocumentModels(app, listener));
        waitFor("the restored document", () -> results.contains("finished " + document.getName()));
    }
}
