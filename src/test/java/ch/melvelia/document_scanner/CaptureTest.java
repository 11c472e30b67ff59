package ch.melvelia.document_scanner;

import static ch.melvelia.document_scanner.ScannerTestSupport.PAGE;
import static ch.melvelia.document_scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.ui.SMDocumentScannerActivity;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler;
import ch.melvelia.document_scanner.ui.fragments.FragmentStateHandler$FragmentType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = ScannerTestSupport.freshLibrary();
        ScannerTestSupport.showToCamera(ScannerTestSupport.pagePhoto(folder.getRoot()));
    }

    @Test
    public void autoCaptureFindsAndStoresThePage() {
        ActivityController<SMDocumentScannerActivity> controller = Robolectric.buildActivity(
                SMDocumentScannerActivity.class, SMDocumentScannerFactory.getSharedInstance().getDocumentScannerIntent()).setup();
        waitFor("a processed page", () -> ScanManager.getInstance().getDocument().getPages().size() == 1
                && ScanManager.getInstance().getDocument().getPages().get(0).getThumbNail() != null);
        SMPageModel page = ScanManager.getInstance().getDocument().getPages().get(0);
        SMScanResult result = page.getScanResult();
        assertTrue(result.isSuccess());
        assertEquals(PAGE[0][0], result.getTopLeft().x, 0.03);
        assertEquals(PAGE[0][1], result.getTopLeft().y, 0.03);
        assertEquals(PAGE[2][0], result.getBottomRight().x, 0.03);
        assertTrue(page.getCroppedImage().exists());
        waitFor("the overview", () -> FragmentStateHandler.getInstance().getCurrentFragment() == FragmentStateHandler$FragmentType.SCAN_OVERVIEW);
        controller.pause().stop().destroy();
    }
}
