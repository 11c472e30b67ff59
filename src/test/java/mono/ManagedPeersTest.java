/*
 * Checks that the Java-side implementors of the scanner and image-view listener interfaces pass
 * each callback to a managed peer, where TypeManager.peerOf exposes the recorded calls. A peer
 * keeps the n_-prefixed method names in call order. getArguments takes an index into that list and
 * returns that call's arguments. The scanner test drives the shared factory and ScanManager, the
 * image-view test drives SubsamplingScaleImageView through loading, animation and a failing load,
 * and the last test checks the reference list an implementor keeps.
 */
package mono;

import static ch.melvelia.document_scanner.ScannerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import ch.melvelia.document_scanner.ScannerTestSupport;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.SMDocumentModel;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.model.ScanManager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mono.android.ManagedPeer;
import mono.android.TypeManager;
import mono.ch.melvelia.document_scanner.factory.ISMOnScanResultListenerImplementor;
import mono.ch.melvelia.document_scanner.factory.ISMScanProcessListenerImplementor;
import mono.com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView_OnAnimationEventListenerImplementor;
import mono.com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView_OnImageEventListenerImplementor;
import mono.com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView_OnStateChangedListenerImplementor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagedPeersTest {

    @Test
    public void scannerListenersReachTheirManagedPeers() {
        // Runs before getSharedInstance and before the calls below, all of which go through shared
        // instances.
        ScannerTestSupport.freshLibrary();
        SMDocumentScannerFactory factory = SMDocumentScannerFactory.getSharedInstance();
        ISMOnScanResultListenerImplementor results = new ISMOnScanResultListenerImplementor();
        ISMScanProcessListenerImplementor process = new ISMScanProcessListenerImplementor();
        factory.setOnScanResultListener(results);
        factory.setScanProcessListener(process);

        // Starting a document and creating a page reach the process listener, while the QR result,
        // the button press and the final result reach the result listener.
        factory.startNewDocument();
        SMDocumentModel document = ScanManager.getInstance().getDocument();
        SMPageModel page = document.newPage();
        factory.sendQRCodeResult("TICKET-7");
        factory.sendSecondaryButtonClicked();
        factory.sendCurrentResult();

        ManagedPeer resultPeer = TypeManager.peerOf(results);
        assertEquals("Melvelia.DocumentScanner.Android.Factory.ISMOnScanResultListenerImplementor, DocumentScanner.Android",
                resultPeer.getManagedType());
        // Only the three result callbacks are recorded here, so their indices 0 to 2 follow the
        // order of the send calls.
        assertEquals(List.of("n_finishedScanningQRCode", "n_secondaryQRButtonPressed", "n_finishedScanningDocument"),
                resultPeer.getMethods());
        assertEquals(List.of("TICKET-7"), resultPeer.getArguments(0));
        // The finished-document call carries the same document object that ScanManager holds.
        assertSame(document, resultPeer.getArguments(2).get(0));

        ManagedPeer processPeer = TypeManager.peerOf(process);
        // sendCurrentResult also reaches the process listener, as its third call after the new
        // document and the new page.
        assertEquals(List.of("n_onNewDocument", "n_onPageCreated", "n_onFinishScanningDocument"), processPeer.getMethods());
        // Index 1 is the page-created call, and its argument is the page returned by newPage.
        assertSame(page, processPeer.getArguments(1).get(0));
    }

    @Test
    public void imageViewListenersReachTheirManagedPeers() {
        SubsamplingScaleImageView view = new SubsamplingScaleImageView(RuntimeEnvironment.getApplication());
        SubsamplingScaleImageView_OnImageEventListenerImplementor images = new SubsamplingScaleImageView_OnImageEventListenerImplementor();
        SubsamplingScaleImageView_OnStateChangedListenerImplementor states = new SubsamplingScaleImageView_OnStateChangedListenerImplementor();
        SubsamplingScaleImageView_OnAnimationEventListenerImplementor animations = new SubsamplingScaleImageView_OnAnimationEventListenerImplementor();
        view.setOnImageEventListener(images);
        view.setOnStateChangedListener(states);
        view.setImage(ImageSource.bitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        view.measure(200, 200);
        view.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Each round draws the view again until the image listener has recorded onImageLoaded; by
        // then onReady must have been recorded too.
        waitFor("a ready image", () -> {
            view.draw(canvas);
            return TypeManager.peerOf(images).getMethods().contains("n_onImageLoaded");
        });
        assertTrue(TypeManager.peerOf(images).getMethods().contains("n_onReady"));

        // Starting a second animation interrupts the first, so the first animation's listener
        // receives only onInterruptedByNewAnim; the second animation has no listener.
        view.animateScale(0.6f).withOnAnimationEventListener(animations).start();
        view.animateScale(0.75f).withDuration(1).start();
        assertEquals(List.of("n_onInterruptedByNewAnim"), TypeManager.peerOf(animations).getMethods());
        ManagedPeer statePeer = TypeManager.peerOf(states);
        // With a 1 ms duration, the animation ends once the looper has advanced and the view has
        // been drawn, leaving the scale at 0.75.
        waitFor("the end of the animation", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.draw(canvas);
            return Math.abs(view.getScale() - 0.75f) < 0.001f;
        });
        assertTrue(statePeer.getMethods().containsAll(Arrays.asList("n_onScaleChanged", "n_onCenterChanged")));
        // The last scale change comes at the end of the animation and reports the final scale 0.75
        // with ORIGIN_ANIM as its origin.
        List<Object> scaleChange = statePeer.getArguments(statePeer.getMethods().lastIndexOf("n_onScaleChanged"));
        assertEquals(List.of(0.75f, SubsamplingScaleImageView.ORIGIN_ANIM), scaleChange);

        // A file Uri that does not exist makes loading fail, and the error reaches the listener as
        // an Exception argument.
        view.setImage(ImageSource.uri("file:///missing.png"));
        waitFor("the load error", () -> TypeManager.peerOf(images).getMethods().contains("n_onImageLoadError"));
        List<String> calls = TypeManager.peerOf(images).getMethods();
        assertTrue(TypeManager.peerOf(images).getArguments(calls.indexOf("n_onImageLoadError")).get(0) instanceof Exception);
    }

    @Test
    public void referencesAreKeptAndCleared() throws Exception {
        ISMOnScanResultListenerImplementor peer = new ISMOnScanResultListenerImplementor();
        // refList is private, so it is read by reflection to see what the implementor keeps.
        java.lang.reflect.Field refs = peer.getClass().getDeclaredField("refList");
        refs.setAccessible(true);
        peer.monodroidAddReference("kept");
        assertEquals(List.of("kept"), refs.get(peer));
        // Clearing empties the list in place, so the field then holds an empty list and not null.
        peer.monodroidClearReferences();
        assertEquals(List.of(), refs.get(peer));
    }
}
