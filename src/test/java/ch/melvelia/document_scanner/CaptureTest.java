/*
 * Robolectric tests that drive the scanner library through its public factory and screens. setUp
 * gives each test a fresh library and a page photo in a temporary folder passed to showToCamera.
 * It also installs a process listener that records each callback, in order, as a short name. Tests
 * start screens from the factory's intents, then poll with waitFor until results show in
 * ScanManager's document, FragmentStateHandler or the recorded events. They cover automatic and
 * manual capture, gallery imports, stored toggles, camera permission, quality, the QR screens,
 * text keys and the auto-snap rule.
 */
package ch.melvelia.document_scanner;

import static ch.melvelia.document_scanner.ScannerTestSupport.PAGE;
import static ch.melvelia.document_scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ch.melvelia.document_scanner.camera.CameraManager;
import ch.melvelia.document_scanner.camera.PictureManager;
import ch.melvelia.document_scanner.camera.ScanBorderView;
import ch.melvelia.document_scanner.factory.ISMOnScanResultListener;
import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.factory.SML10n;
import ch.melvelia.document_scanner.factory.TranslationKeys;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.ui.QRCaptureActivity;
import ch.melvelia.document_scanner.ui.SMDocumentScannerActivity;
import ch.melvelia.document_scanner.ui.SMQRCodeScannerActivity;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;
import ch.melvelia.document_scanner.ui.header.HeaderModel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric runs the Android classes on the JVM; the main looper only runs posted work when a
 * test idles it through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Holds the generated photos and their copies; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private SMDocumentScannerFactory factory;
    private File photo;
    /**
     * Synchronized so callbacks can add entries on any thread while waitFor reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The screen started last, destroyed in tearDown; a test that destroys it itself and starts
     * nothing new sets it to null.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        app = ScannerTestSupport.freshLibrary();
        factory = SMDocumentScannerFactory.getSharedInstance();
        photo = ScannerTestSupport.pagePhoto(folder.getRoot());
        ScannerTestSupport.showToCamera(photo);
        // The names go in in call order, so the auto-capture test can assert the exact sequence of
        // the first four.
        factory.setScanProcessListener(new ISMScanProcessListener() {
            public void onNewDocument(SMDocumentModel document) { events.add("newDocument"); }
            public void onPageCreated(SMPageModel page) { events.add("pageCreated"); }
            public void onStartProcessingPage(SMPageModel page) { events.add("startProcessing"); }
            public void onPageFinished(SMPageModel page) { events.add("pageFinished"); }
            public void onFinishScanningDocument(SMDocumentModel document) { events.add("finish"); }
            public void onCancelScanningDocument(SMDocumentModel document) { events.add("cancel"); }
        });
    }

    @After
    public void tearDown() {
        // Null when the test has already destroyed its screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private SMDocumentScannerActivity startScanner() {
        // setup() takes the activity through create, start and resume, so the camera screen is
        // running on return.
        controller = Robolectric.buildActivity(SMDocumentScannerActivity.class, factory.getDocumentScannerIntent()).setup();
        return (SMDocumentScannerActivity) controller.get();
    }

    private static List<SMPageModel> pages() {
        return ScanManager.getInstance().getDocument().getPages();
    }

    private static void waitForProcessedPages(int count) {
        // A page counts only once its thumbnail exists, and the count must match exactly, so an
        // extra page keeps the wait from succeeding.
        waitFor(count + " processed pages", () -> pages().size() == count && pages().stream().allMatch(p -> p.getThumbNail() != null));
    }

    @Test
    public void autoCaptureFindsCropsAndOpensTheOverview() {
        startScanner();
        // A host's own idling returns while the camera keeps serving frames.
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the looper clock on by 50 ms so that delayed posts run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitForProcessedPages(1);
        SMScanResult result = pages().get(0).getScanResult();
        assertTrue(result.isSuccess());
        // Corners are fractions of the image. PAGE rows are top-left, top-right, bottom-right and
        // bottom-left, each checked within 0.03.
        assertEquals(PAGE[0][0], result.getTopLeft().x, 0.03);
        assertEquals(PAGE[0][1], result.getTopLeft().y, 0.03);
        assertEquals(PAGE[1][0], result.getTopRight().x, 0.03);
        assertEquals(PAGE[2][1], result.getBottomRight().y, 0.03);
        assertEquals(PAGE[3][0], result.getBottomLeft().x, 0.03);
        Mat cropped = Imgcodecs.imread(pages().get(0).getCroppedImage().getAbsolutePath());
        // The expected width-to-height ratio is 0.65 × 900 over 0.65 × 1200, that is 585 / 780 =
        // 0.75, allowed 0.1 either way.
        assertEquals(0.65 * 900 / (0.65 * 1200), (double) cropped.cols() / cropped.rows(), 0.1);
        waitFor("the overview", () -> FragmentStateHandler.getInstance().getCurrentFragment() == FragmentStateHandler.FragmentType.SCAN_OVERVIEW);
        waitFor("page finished", () -> events.contains("pageFinished"));
        // Only the first four events are fixed; anything recorded later, such as finish, is not
        // checked.
        assertEquals(List.of("newDocument", "pageCreated", "startProcessing", "pageFinished"), events.subList(0, 4));
    }

    @Test
    public void anOutlineDrawnWithoutASurfaceDrawsNothing() {
        // Passes as long as drawing a view that never got a surface onto a 10 by 10 bitmap throws
        // nothing.
        new ScanBorderView(app).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aClosedScannerNoLongerFollowsHeaderChanges() throws Exception {
        TextView header = startScanner().findViewById(R.id.textViewHeader);
        // The screen is destroyed before the header changes, so any update to the kept TextView
        // could only come from a listener left registered.
        controller.pause().stop().destroy();
        controller = null;
        HeaderModel next = new HeaderModel();
        next.setTitle("Next document");
        CountDownLatch delivered = new CountDownLatch(1);
        // A second listener proves the notification really went out, so the final check can't pass
        // merely because nothing was sent.
        SMNotificationCenter.add(data -> {
            if (data == next) {
                delivered.countDown();
            }
        });
        next.commit();
        assertTrue(delivered.await(10, TimeUnit.SECONDS));
        // Runs any UI work posted to the main looper before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("Next document", header.getText().toString());
    }

    @Test
    public void multiPageModeStaysOnTheCameraAndTellsWhatItFound() {
        // Set before startScanner, so the new screen starts with multi-page on.
        factory.getScanSettings().MultiPageEnabledByDefault = true;
        SMDocumentScannerActivity activity = startScanner();
        waitFor("a page", () -> pages().size() >= 1);
        TextView toast = activity.findViewById(R.id.toastView);
        // With multi-page on, a found page is announced in the toast and the camera fragment stays
        // current instead of the overview opening.
        assertEquals(SML10n.getSharedInstance().getWord(TranslationKeys.SMLabelScanDocumentFound), toast.getText().toString());
        assertEquals(FragmentStateHandler.FragmentType.SCAN, FragmentStateHandler.getInstance().getCurrentFragment());
    }

    @Test
    public void manualCaptureTakesAPageWithoutAutoSnap() {
        factory.getScanSettings().autoSnapEnabledByDefault = false;
        SMDocumentScannerActivity activity = startScanner();
        // More than 20 frames with auto-snap off and still no page shows that frames alone take no
        // picture.
        waitFor("preview frames", () -> devices.ShadowPhotoCamera.getFramesDelivered() > 20);
        assertEquals(0, pages().size());
        // The manual capture button then yields one page whose corners were found.
        activity.findViewById(R.id.manualCaptureButton).performClick();
        waitForProcessedPages(1);
        assertTrue(pages().get(0).getScanResult().isSuccess());
    }

    @Test
    public void togglesAreStoredAndRestored() {
        factory.getUiSettings().scannerShowGalleryIcon = false;
        factory.getScanSettings().autoSnapEnabledByDefault = false;
        SMDocumentScannerActivity activity = startScanner();
        // The gallery icon is turned off through UISettings, so it must be GONE, not just
        // invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.imageFromGalleryButton).getVisibility());
        assertFalse(CameraManager.getInstance().isFlashLightOn());
        // Each click flips one toggle: flash goes on, multi-page goes from its default off to on,
        // and auto-snap goes from the false set above to on.
        activity.findViewById(R.id.flashOnOffButton).performClick();
        activity.findViewById(R.id.singleMultiPageButton).performClick();
        activity.findViewById(R.id.autoManualSnapButton).performClick();
        assertTrue(CameraManager.getInstance().isFlashLightOn());
        controller.pause().stop().destroy();

        // After a fresh library start, the new screen must show the three toggles as they were
        // last left, not as the settings give them.
        ScannerTestSupport.freshLibrary();
        startScanner();
        assertTrue(ScanManager.getInstance().getMultiScanEnabled());
        assertTrue(ScanManager.getInstance().getAutoSnapEnabled());
        assertTrue(CameraManager.getInstance().isFlashLightOn());
    }

    /** Picks the file in the gallery through the camera screen's gallery button and the chooser. */
    private static void pickFromGallery(SMDocumentScannerActivity activity, Uri picked) {
        activity.findViewById(R.id.imageFromGalleryButton).performClick();
        // The gallery click must have started a chooser for a result; its answer is fed back by
        // hand.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A null pick sends RESULT_OK with no data intent, as when the chooser returns nothing.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
    }

    @Test
    public void galleryPhotosAreTurnedAsTheirExifSaysAndNoImageAddsNoPage() throws Exception {
        factory.getScanSettings().autoSnapEnabledByDefault = false;
        SMDocumentScannerActivity activity = startScanner();
        pickFromGallery(activity, null);
        File notes = folder.newFile("notes.txt");
        Files.writeString(notes.toPath(), "no photo");
        // A text file registered with the gallery provider: it can be read, but it is not an
        // image.
        pickFromGallery(activity, devices.GalleryProvider.add(notes));
        assertEquals("a pick of no image adds no page", 0, pages().size());

        // The page as the turned photo shows it: EXIF 90 turns it right, 270 left.
        int[] orientations = {ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270};
        for (int i = 0; i < orientations.length; i++) {
            // Each run copies the page photo and changes only its EXIF orientation tag.
            File stored = new File(folder.getRoot(), "stored-" + i + ".jpg");
            Files.copy(photo.toPath(), stored.toPath());
            ExifInterface exif = new ExifInterface(stored.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientations[i]));
            exif.saveAttributes();
            // The previous import left the overview open, so the back button returns to the camera
            // screen, where the gallery button is.
            if (i > 0) {
                activity.findViewById(R.id.imageViewBackButton).performClick();
                waitFor("the camera", () -> FragmentStateHandler.getInstance().getCurrentFragment() == FragmentStateHandler.FragmentType.SCAN);
            }
            pickFromGallery(activity, devices.GalleryProvider.add(stored));
            // Pages collect in one document, hence i + 1.
            waitForProcessedPages(i + 1);
            assertEquals(FragmentStateHandler.FragmentType.SCAN_OVERVIEW, FragmentStateHandler.getInstance().getCurrentFragment());
        }
        for (int i = 0; i < orientations.length; i++) {
            SMPageModel page = pages().get(i);
            // The stored raw image is the turned photo, so its width is 1200, the photo's long
            // side in the aspect check above.
            assertEquals(1200, Imgcodecs.imread(page.getRawImage().getAbsolutePath()).cols());
            // A mean grey above 180 shows the crop is mostly the bright page, with little
            // background.
            assertTrue("the cropped page shows the page", Core.mean(Imgcodecs.imread(page.getCroppedImage().getAbsolutePath(),
                    Imgcodecs.IMREAD_GRAYSCALE)).val[0] > 180);
            SMScanResult result = page.getScanResult();
            List<org.opencv.core.Point> found = List.of(result.getTopLeft(), result.getTopRight(), result.getBottomLeft(), result.getBottomRight());
            for (double[] corner : PAGE) {
                // For EXIF 90, a photo point (x, y) ends at (1 - y, x), and for 270 at (y, 1 - x).
                // A corner at (0.2, 0.1) becomes (0.9, 0.2) or (0.1, 0.8). Found corners are
                // matched in any order, since turning changes which one is top-left.
                double x = i == 0 ? 1 - corner[1] : corner[1], y = i == 0 ? corner[0] : 1 - corner[0];
                assertTrue("corner " + x + ", " + y + " in " + found,
                        found.stream().anyMatch(p -> Math.abs(p.x - x) < 0.03 && Math.abs(p.y - y) < 0.03));
            }
        }
    }

    @Test
    public void withoutCameraPermissionItAsksAndLeavesOnDenial() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SMDocumentScannerActivity activity = startScanner();
        // The first requested permission must be CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No fragment is placed in the holder until the permission is granted.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fragmentHolder));
        // Empty arrays are what Android delivers when the request is cancelled; that counts as a
        // denial and the screen closes.
        activity.onRequestPermissionsResult(SMDocumentScannerActivity.PERMISSION_REQUEST_CODE, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualityChoosesPictureSizeAndPageScale() {
        factory.setQuality(SMDocumentScannerFactory.ScanQuality.LOW);
        startScanner();
        // LOW picks a 640-wide picture; the default, after the fresh library start below, picks
        // 1600.
        assertEquals(640, CameraManager.getInstance().getPictureSize().width, 0);
        waitForProcessedPages(1);
        int lowWidth = Imgcodecs.imread(pages().get(0).getCroppedImage().getAbsolutePath()).cols();
        controller.pause().stop().destroy();

        ScannerTestSupport.freshLibrary();
        // Fetched again after freshLibrary rather than reusing the earlier reference.
        factory = SMDocumentScannerFactory.getSharedInstance();
        startScanner();
        assertEquals(1600, CameraManager.getInstance().getPictureSize().width, 0);
        waitForProcessedPages(1);
        int bestWidth = Imgcodecs.imread(pages().get(0).getCroppedImage().getAbsolutePath()).cols();
        // The picture-size ratio alone is 640 / 1600 = 0.4; the test expects LOW to scale the page
        // by a further 0.55, giving 0.22 within 0.05.
        assertEquals(0.55 * 640 / 1600, (double) lowWidth / bestWidth, 0.05);
    }

    @Test
    public void deleteAllPhotosEmptiesTheSaveFolder() {
        startScanner();
        waitForProcessedPages(1);
        // One processed page leaves files in the save folder.
        assertTrue(new File(factory.getSavePath()).list().length > 0);
        factory.deleteAllPhotos();
        // File.list() returns null for a missing directory, so this also requires deleteAllPhotos
        // to keep the folder itself.
        assertEquals(0, new File(factory.getSavePath()).list().length);
    }

    @Test
    public void qrScreenShowsItsTextsAndPassesTheCodeOn() {
        List<String> results = new ArrayList<>();
        // Turns on the secondary button that is checked and clicked below.
        factory.setShowSecondaryQRButton(true);
        factory.setOnScanResultListener(new ISMOnScanResultListener() {
            public void finishedScanningDocument(SMDocumentModel document) { }
            public void finishedScanningQRCode(String result) { results.add(result); }
            public void secondaryQRButtonPressed() { results.add("secondary"); }
        });
        // Only the title is overridden; the top-bar message and the button text must still come
        // from the string resources.
        SML10n.getSharedInstance().setTranslations(Collections.singletonMap(TranslationKeys.SMLabelQRScanTitle, "Scan the ticket"));
        controller = Robolectric.buildActivity(SMQRCodeScannerActivity.class, factory.getQRCodeScannerIntent()).setup();
        Activity host = controller.get();
        // Setting up the host at once starts the capture screen for a result; Robolectric records
        // that start without running it.
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(QRCaptureActivity.class.getName(), capture.getComponent().getClassName());

        // The capture screen is built by hand from the recorded intent.
        ActivityController<QRCaptureActivity> qr = Robolectric.buildActivity(QRCaptureActivity.class, capture).setup();
        QRCaptureActivity screen = qr.get();
        assertEquals("Scan the ticket", ((TextView) screen.findViewById(R.id.textViewHeader)).getText().toString());
        assertEquals(app.getString(R.string.SMLabelQRScanTopBarMessage),
                ((TextView) screen.findViewById(R.id.qr_capture_topbar_label)).getText().toString());
        Button secondary = screen.findViewById(R.id.qr_capture_secondary_button);
        assertEquals(app.getString(R.string.SMLabelQRSecondaryButton), secondary.getText().toString());
        secondary.performClick();
        // The secondary click is reported to the listener; Cancel adds nothing to the results but
        // closes the screen.
        screen.findViewById(R.id.qr_capture_cancel_button).performClick();
        assertTrue(screen.isFinishing());
        qr.pause().stop().destroy();

        // The second run shows the camera a QR code photo holding the text that the listener must
        // later receive.
        ScannerTestSupport.showToCamera(ScannerTestSupport.qrPhoto(folder.getRoot(), "TICKET-7"));
        // The scanner beeps on success; the host's media player is told the sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<QRCaptureActivity> scanning = Robolectric.buildActivity(QRCaptureActivity.class, capture).setup();
        waitFor("a decoded code", () -> scanning.get().isFinishing());
        // The capture result is handed to the host by hand, since Robolectric doesn't route it.
        shadowOf(host).receiveResult(capture, shadowOf(scanning.get()).getResultCode(), shadowOf(scanning.get()).getResultIntent());
        scanning.pause().stop().destroy();
        // First the secondary press, then the decoded text; the cancelled first run sent no code.
        assertEquals(List.of("secondary", "TICKET-7"), results);
        // After passing the code on, the host closes.
        assertTrue(host.isFinishing());
    }

    @Test
    public void aRecreatedQrScreenDoesNotScanAgain() {
        controller = Robolectric.buildActivity(SMQRCodeScannerActivity.class, factory.getQRCodeScannerIntent()).setup();
        // The first creation starts the capture screen, and this call consumes that record.
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        controller.recreate();
        // The recreated host must not start a second capture.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void everyTextKeyHasAResourceString() {
        for (TranslationKeys key : TranslationKeys.values()) {
            // getIdentifier returns 0 for a key with no string of its name, and getString(0) then
            // throws, failing the test.
            int id = app.getResources().getIdentifier(key.name(), "string", app.getPackageName());
            // With no translations set, each word must equal its resource string.
            assertEquals(app.getString(id), SML10n.getSharedInstance().getWord(key));
        }
    }

    @Test
    public void autoSnapNeedsFiveSimilarResultsOfEveryThird() {
        ScanManager.getInstance().setAutoSnapEnabled(true);
        // Static flag; the last part of the test shows that false declines every capture.
        CameraManager.safeToTakePicture = true;
        double[] corners = {0.2, 0.2, 0.8, 0.2, 0.8, 0.8, 0.2, 0.8};
        PictureManager manager = PictureManager.getInstance();
        // With identical successful results, calls 1 to 14 start nothing and the 15th does, the
        // fifth call that is a multiple of three.
        for (int i = 1; i < 15; i++) {
            // Native result 0 is SUCCESS, the first ImageTestResult constant.
            assertFalse("result " + i, manager.takePictureForScanResult(new SMScanResult(0, corners), app));
        }
        assertTrue(manager.takePictureForScanResult(new SMScanResult(0, corners), app));
        // The picture arrives and the preview runs again: the same page is not taken again within the blocking time.
        shadowOf(Looper.getMainLooper()).idle();
        // Set again, as a restarted preview would do; the next 15 results with the same corners
        // must still be declined within the blocking time.
        CameraManager.safeToTakePicture = true;
        for (int i = 1; i <= 15; i++) {
            assertFalse("blocked " + i, manager.takePictureForScanResult(new SMScanResult(0, corners), app));
        }
        ScanManager.getInstance().setAutoSnapEnabled(false);
        // With auto-snap off, no result starts a capture.
        for (int i = 1; i <= 15; i++) {
            assertFalse(manager.takePictureForScanResult(new SMScanResult(0, corners), app));
        }
        assertNotNull(factory.getContext());

        // While a picture is still being taken, stable results start no capture and say so.
        ScannerTestSupport.freshLibrary();
        ScanManager.getInstance().setAutoSnapEnabled(true);
        // False stands for a picture still being taken, so 15 stable results, enough above to
        // capture, all return false.
        CameraManager.safeToTakePicture = false;
        for (int i = 1; i <= 15; i++) {
            assertFalse("declined " + i, PictureManager.getInstance().takePictureForScanResult(new SMScanResult(0, corners), app));
        }
    }
}
