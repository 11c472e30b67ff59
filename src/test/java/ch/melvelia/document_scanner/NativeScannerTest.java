/*
 * Exercises the scanner's native calls directly on OpenCV matrices under Robolectric. It covers
 * page detection and perspective crop on a generated photo, refusal of blank and too-small input,
 * quarter-turn rotation, the colour filters, corner ordering, and turning editor corners into crop
 * pixels. Before every test, setUp runs ScannerTestSupport.freshLibrary, loads the native library,
 * takes the scanner singleton and reads the support photo from that test's temporary folder.
 */
package ch.melvelia.document_scanner;

import static ch.melvelia.document_scanner.ScannerTestSupport.PAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import ch.melvelia.document_scanner.scanBorderEdit.SMBorderEditRectangle;
import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeScannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MelveliaDocumentScanner scanner;
    /**
     * Photo read back as a three-channel matrix; the tests treat it as 900 columns by 1200 rows,
     * so (600, 450) is its centre.
     */
    private Mat photo;

    @Before
    public void setUp() {
        ScannerTestSupport.freshLibrary();
        // The native library is loaded before the scanner instance is taken and before any of its
        // native methods run.
        System.loadLibrary("MelveliaDocumentScanner");
        scanner = MelveliaDocumentScanner.getInstance();
        // Imgcodecs.imread needs a path string, so the photo written into the per-test folder is
        // passed by its absolute path.
        photo = Imgcodecs.imread(ScannerTestSupport.pagePhoto(folder.getRoot()).getAbsolutePath());
    }

    @Test
    public void findsAndCropsATiltedPage() {
        SMScanResult result = scanner.processImage(photo);
        assertEquals(SMScanResult.ImageTestResult.SUCCESS, result.resultType);
        // Corners are gathered clockwise from top-left, the same row order as PAGE, so corner i is
        // checked against PAGE[i]; the 0.02 tolerance compares them as fractions of the image
        // size.
        double[][] found = {{result.getTopLeft().x, result.getTopLeft().y}, {result.getTopRight().x, result.getTopRight().y},
                {result.getBottomRight().x, result.getBottomRight().y}, {result.getBottomLeft().x, result.getBottomLeft().y}};
        for (int i = 0; i < 4; i++) {
            assertEquals("x of corner " + i, PAGE[i][0], found[i][0], 0.02);
            assertEquals("y of corner " + i, PAGE[i][1], found[i][1], 0.02);
        }
        Mat page = scanner.cropImageWithPerspective(photo, result);
        // The page is 0.65 wide and 0.65 high of a 900 x 1200 photo, tilted by a few degrees.
        assertEquals(585.0 / 780.0, (double) page.cols() / page.rows(), 0.06);
        // Its centre is the light paper, no longer the dark table.
        assertTrue(Core.mean(page).val[0] > 180);
    }

    @Test
    public void blankOrSmallImagesAreNoSuccess() {
        // An even dark 600 x 400 image has no edges to find, so processImage must not report
        // success.
        assertFalse(scanner.processImage(new Mat(600, 400, CvType.CV_8UC3, new Scalar(30, 30, 30))).isSuccess());
        // Mat takes rows first: 1200 rows by 900 columns. The light patch spans rows 400 to 600
        // and columns 300 to 450, so it is 30,000 of 1,080,000 pixels, under 3 %. The scanner
        // reports that as AREA_TO_SMALL with no corners.
        Mat small = new Mat(1200, 900, CvType.CV_8UC3, new Scalar(30, 30, 30));
        small.submat(400, 600, 300, 450).setTo(new Scalar(240, 240, 240));
        SMScanResult result = scanner.processImage(small);
        assertEquals(SMScanResult.ImageTestResult.AREA_TO_SMALL, result.resultType);
        assertTrue(result.isEmpty());
    }

    @Test
    public void rotationFlagsTurnByQuarters() {
        // A 100-row, 200-column black image with a white 10 x 10 square in its top-left corner;
        // where that square lands after each turn shows the direction.
        Mat wide = new Mat(100, 200, CvType.CV_8UC3, new Scalar(0, 0, 0));
        wide.submat(0, 10, 0, 10).setTo(new Scalar(255, 255, 255));
        assertEquals(200, scanner.rotateImage(wide, 0).cols());
        // Flag 1 turns clockwise: the result is 100 columns wide, and the top-left square moves to
        // the top-right, column 99.
        Mat right = scanner.rotateImage(wide, 1);
        assertEquals(100, right.cols());
        assertEquals(255, right.get(0, 99)[0], 0);
        // Flag 2 is a half turn, which moves the square to the bottom-right at (99, 199). Flag 3
        // turns counter-clockwise, which moves it to the bottom-left at row 199, column 0.
        assertEquals(255, scanner.rotateImage(wide, 2).get(99, 199)[0], 0);
        assertEquals(255, scanner.rotateImage(wide, 3).get(199, 0)[0], 0);
    }

    @Test
    public void colourFiltersGiveTheirKindOfImage() {
        Mat grey = scanner.colorToGrayscale(photo);
        assertEquals(1, grey.channels());
        Mat blackWhite = scanner.colorToBlackWhite(photo);
        assertEquals(1, blackWhite.channels());
        Mat values = new Mat();
        // inRange marks every pixel from 1 to 254, so a count of zero means the black-and-white
        // output holds only 0 and 255.
        Core.inRange(blackWhite, new Scalar(1), new Scalar(254), values);
        assertEquals(0, Core.countNonZero(values));
        Mat parchment = scanner.colorToParchmentColor(photo);
        // get(row, col) on a BGR matrix: index 2 is red and index 0 is blue, so the parchment
        // filter must warm the paper at the page centre by more than 30.
        double[] paper = parchment.get(600, 450);
        assertTrue("red above blue: " + Arrays.toString(paper), paper[2] > paper[0] + 30);
        Mat magic = scanner.colorToMagicColor(photo);
        assertEquals(3, magic.channels());
        // The magic filter keeps three channels and lifts the blue value at the page centre above
        // the photo's.
        assertTrue(magic.get(600, 450)[0] > photo.get(600, 450)[0]);
        Mat half = new Mat();
        // This call works on native handles, so an empty Mat is passed and its native object
        // receives the output: 900 columns times 0.5 gives 450.
        scanner.resizeImageWithScale(photo.nativeObj, half.nativeObj, 0.5);
        assertEquals(450, half.cols());
        assertTrue(scanner.getTest().contains("OpenCV"));
    }

    @Test
    public void convexHullUntanglesCrossedCorners() {
        // The points are given as top-left, bottom-left, top-right, bottom-right, so joining them
        // in list order crosses two sides.
        ArrayList<PointF> crossed = new ArrayList<>(Arrays.asList(
                new PointF(10, 10), new PointF(10, 90), new PointF(90, 10), new PointF(90, 90)));
        List<PointF> ordered = scanner.convexHullForRectangle(crossed);
        // With y pointing down, the expected order runs clockwise on screen from top-left:
        // top-left, top-right, bottom-right, bottom-left.
        assertEquals(Arrays.asList(new PointF(10, 10), new PointF(90, 10), new PointF(90, 90), new PointF(10, 90)), ordered);

        // The border-edit rectangle is built from the same crossed order and must report the same
        // untangled order from getEdgePoints.
        SMBorderEditRectangle rectangle = new SMBorderEditRectangle(crossed.get(0), crossed.get(1), crossed.get(2), crossed.get(3));
        List<PointF> edges = rectangle.getEdgePoints();
        assertEquals(ordered, edges);
    }

    @Test
    public void borderEditorCornersBecomeCropPixels() {
        // Editor corners are fractions of the image, given as top-left, bottom-left, top-right,
        // bottom-right.
        List<PointF> fromEditor = Arrays.asList(new PointF(0.1f, 0.2f), new PointF(0.1f, 0.9f), new PointF(0.8f, 0.2f), new PointF(0.8f, 0.9f));
        SMScanResult result = new SMScanResult(SMScanResult.ImageTestResult.MANUAL_DEFINED, fromEditor);
        // A manually defined result with corners is not empty, yet it does not count as a success.
        assertFalse(result.isEmpty());
        assertFalse(result.isSuccess());
        // The output is x, y pairs, clockwise from top-left. Each expected value equals its
        // fraction times 99, the largest pixel index, rounded: 0.8 × 99 = 79.2 gives 79 and 0.9 ×
        // 99 = 89.1 gives 89.
        assertArrayEquals(new int[] {10, 20, 79, 20, 79, 89, 10, 89}, result.toIntArray(new Mat(100, 100, CvType.CV_8UC1)));
        // A numeric result code of 17 with eight zero coordinates yields FAILED.
        assertEquals(SMScanResult.ImageTestResult.FAILED, new SMScanResult(17, new double[8]).resultType);
    }
}
