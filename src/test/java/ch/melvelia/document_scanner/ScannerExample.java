/*
 * Runs the host side of a scan once. The photo comes from the photo property, or else a generated
 * page. It is shown to the camera; then the test sets a save folder and a result listener, starts
 * the activity from the factory's intent and waits until a processed page can be saved. After
 * pressing save, it prints each page's corners and image files. The listener stores the document
 * in an AtomicReference, which is read as soon as the save click returns.
 */
package ch.melvelia.document_scanner;

import static ch.melvelia.document_scanner.ScannerTestSupport.waitFor;

import ch.melvelia.document_scanner.camera.ImageProcessingManager;
import ch.melvelia.document_scanner.factory.ISMOnScanResultListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.ui.SMDocumentScannerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, run in the Robolectric host: start the scanner on a photo, save the
 * document and print its pages. Run it with
 * {@code mvn -q test -Dtest=ScannerExample [-Dphoto=/path/to/photo.jpg] [-Dout=/path/to/folder]}.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerExample {

    @Test
    public void scanAPhoto() throws Exception {
        ScannerTestSupport.freshLibrary();
        // An empty default stands for no property given; then a generated page photo is written to
        // a new temporary folder.
        String path = System.getProperty("photo", "");
        File photo = path.isEmpty() ? ScannerTestSupport.pagePhoto(Files.createTempDirectory("sample").toFile()) : new File(path);
        ScannerTestSupport.showToCamera(photo);

        AtomicReference<SMDocumentModel> saved = new AtomicReference<>();
        SMDocumentScannerFactory factory = SMDocumentScannerFactory.getSharedInstance();
        // Pages go where the host chooses; this folder stays after the run.
        factory.setSavePath(new File(System.getProperty("out", "target/scans")).getAbsolutePath());
        factory.setOnScanResultListener(new ISMOnScanResultListener() {
            public void finishedScanningDocument(SMDocumentModel document) { saved.set(document); }
            public void finishedScanningQRCode(String result) { }
            public void secondaryQRButtonPressed() { }
        });
        SMDocumentScannerActivity activity = Robolectric.buildActivity(SMDocumentScannerActivity.class,
                factory.getDocumentScannerIntent()).setup().get();
        // Saving waits for all four conditions together: the save button enabled, the overview
        // list present, at least one page, and the processing manager stable.
        waitFor("the save button", () -> activity.findViewById(R.id.imageViewSaveButton).isEnabled()
                && activity.findViewById(R.id.recycler_view_document) != null
                && !ScanManager.getInstance().getDocument().getPages().isEmpty()
                && ImageProcessingManager.getInstance().isStable());
        activity.findViewById(R.id.imageViewSaveButton).performClick();

        // Filled by the listener during the save click above.
        SMDocumentModel document = saved.get();
        System.out.println("Document \"" + document.getName() + "\" from " + photo);
        for (SMPageModel page : document.getPages()) {
            SMScanResult corners = page.getScanResult();
            // A null or empty scan result means no page corners were found on that photo.
            System.out.println("  page " + page.getPageId() + (corners == null || corners.isEmpty() ? ", no page found"
                    : ", corners " + corners.getTopLeft() + " " + corners.getTopRight() + " "
                    + corners.getBottomRight() + " " + corners.getBottomLeft()));
            System.out.println("    photo   " + page.getRawImage());
            System.out.println("    cropped " + page.getCroppedImage());
        }
    }
}
