/*
 * Processes one scanned page and reports its progress. run announces the start, and only for a
 * dirty page does it load the raw image, store a small raw thumbnail and look for document borders
 * when the page has no thumbnail yet. It then crops along any border found, applies the page's
 * colour mode and rotation, and stores a full-resolution result plus a display thumbnail on the
 * page. Dirty or not, the page is then marked finished, and the notification center, the optional
 * RunnableListener and the factory's scan-process listener are told.
 */
package ch.melvelia.document_scanner.camera;

import android.util.Log;
import android.util.TimingLogger;

import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.model.PageChange;
import ch.melvelia.document_scanner.model.SMPageModel;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;
import ch.melvelia.document_scanner.scanner.MelveliaDocumentScanner;
import ch.melvelia.document_scanner.model.ModelBase;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageProcessRunnable implements Runnable {

	private ISMScanProcessListener scanProcessListener;
	private static String TAG = ImageProcessRunnable.class.getSimpleName();
	private SMPageModel mPage;
	private RunnableListener mListener;

	public ImageProcessRunnable(SMPageModel page) {
		mPage = page;
		// The factory listener is read once here, so a listener set after construction is not used
		// by this runnable.
		scanProcessListener = SMDocumentScannerFactory.getSharedInstance().getScanProcessListener();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ImageProcessRunnable && this.mPage.getPageId() != null) {
			if (this.mPage.getPageId().equalsIgnoreCase(((ImageProcessRunnable) o).mPage.getPageId())) {
				result = true;
			}
		}
		return result;
	}

	public SMPageModel getmPage() {
		return mPage;
	}

	@Override
	public void run() {
		// The start notification carries the document id, while the finish notification below
		// carries the page id.
		SMNotificationCenter.notify(new PageChange(PageChange.Change.PROCESSING_STARTED, mPage.getDocumentId()));
		if (scanProcessListener != null) {
			scanProcessListener.onStartProcessingPage(mPage);
		}

		if (mPage.isDirty()) {
			TimingLogger logger = new TimingLogger("IMGPROCRunnable", "ImageProcessing");

			Mat rawMat = ImageUtil.matFromFile(mPage.getRawImage());
			Mat contentMat;

			Mat thumbMat = new Mat();
			logger.addSplit("Raw Mat from File");
			// The raw thumbnail comes from the uncropped image, sized by ImageUtil.getSizeToFitMax
			// with a limit of 720.
			Imgproc.resize(rawMat, thumbMat, ImageUtil.getSizeToFitMax(720, rawMat.size()));
			File rawThumb = ImageUtil.storeMat(thumbMat, "rawThumb-" + mPage.getPageId());
			logger.addSplit("Stored Thumbnail on Disk");
			mPage.setRawThumbNail(rawThumb);
			logger.addSplit("Thumbnail added to Page");

			// Border detection runs only while the page has no thumbnail, so on later runs the
			// stored scan result is reused. An empty detection leaves any earlier result on the
			// page untouched.
			if (mPage.getThumbNail() == null) {
				Log.i(TAG, "run: Trying to find better Border ScanResult");
				//Rectangle detection
				SMScanResult res = MelveliaDocumentScanner.getInstance().processImage(rawMat);
				if (!res.isEmpty()) {
					Log.i(TAG, "run: DID find better Border ScanResult");
					mPage.setScanResult(res);
				} else {
					Log.i(TAG, "run: DID NOT find better Border ScanResult");
				}
				logger.addSplit("Rectangle search on Raw Mat");
			}

			// Without a non-empty scan result, the whole raw image is used as the content.
			if (mPage.getScanResult() != null && !mPage.getScanResult().isEmpty()) {
				contentMat = rawMat;
				Log.d(TAG, "run: Will Crop");
				contentMat = MelveliaDocumentScanner.getInstance().cropImageWithPerspective(contentMat, mPage.getScanResult());
				logger.addSplit("Cropped Mat from Raw Mat");
			} else {
				contentMat = rawMat;
				Log.d(TAG, "run: We have no scan Result: Will NOT Crop");
			}

			Mat uncoloredMat = contentMat;
			//FIltering the color...
			Log.d(TAG, "run: Will ColorAdjust");
			// Any other colour mode leaves the content unchanged.
			if (mPage.getColorAdjust() == SMPageModel.ColorAdjust.BLACK_WHITE) {
				contentMat = MelveliaDocumentScanner.getInstance().colorToBlackWhite(contentMat);
			} else if (mPage.getColorAdjust() == SMPageModel.ColorAdjust.GREY) {
				contentMat = MelveliaDocumentScanner.getInstance().colorToGrayscale(contentMat);
			} else if (mPage.getColorAdjust() == SMPageModel.ColorAdjust.MAGIC_COLOR) {
				contentMat = MelveliaDocumentScanner.getInstance().colorToMagicColor(contentMat);
			} else if (mPage.getColorAdjust() == SMPageModel.ColorAdjust.PARCHMENT_COLOR) {
				contentMat = MelveliaDocumentScanner.getInstance().colorToParchmentColor(contentMat);
			}
			logger.addSplit("Did Color adjust");

			//Rotate Image
			Log.d(TAG, "run: Will Rotate");
			Mat preview = MelveliaDocumentScanner.getInstance().rotateImage(contentMat, mPage.getRotation().getRotationFlagJNIVal());
			logger.addSplit("Did Rotate");

			//Storing the full res preview
			File previewFile = ImageUtil.storeMatWithQuality(preview, "cropped-" + mPage.getPageId());
			mPage.setCroppedImage(previewFile);
			logger.addSplit("Stored Cropped Mat on Disc");


			//Thumbnail
			Mat tmb = preview;
			Log.d(TAG, "run: Params: " + SMDocumentScannerFactory.getSharedInstance().getContext().getResources().getDisplayMetrics());
			int displayWidth = SMDocumentScannerFactory.getSharedInstance().getContext().getResources().getDisplayMetrics().widthPixels;
			float density = SMDocumentScannerFactory.getSharedInstance().getContext().getResources().getDisplayMetrics().density;
			int maxThumbnailSize =  Math.round(displayWidth * density);
			Log.d(TAG, "run: Display Width: " + displayWidth + " density: " + density);
			Log.d(TAG, "run: Using MaxSize for Thumbnail: " + maxThumbnailSize);
			// tmb and preview are one object, so after this resize preview holds the thumbnail
			// pixels.
			Imgproc.resize(tmb, tmb, ImageUtil.getSizeToFitMax(720, tmb.size()));
			logger.addSplit("Generated Thumbnail");
			File tmbFile = ImageUtil.storeMat(tmb, "thumb-" + mPage.getPageId());
			logger.addSplit("Stored Thumbnail on Disk");
			mPage.setThumbNail(tmbFile);
			logger.addSplit("Thumbnail added to Page");
			//Thumbnail finish

			rawMat.release();
			thumbMat.release();
			uncoloredMat.release();
			contentMat.release();
			preview.release();

			logger.dumpToLog();
		}
		//Mark the page as processed and notify the listeners
		mPage.setProcessingState(ModelBase.ProcessState.FINISHED);
		SMNotificationCenter.notify(new PageChange(PageChange.Change.PROCESSING_FINISHED, mPage.getPageId()));
		if (mListener != null) {
			mListener.runnableDidFinish();
		}
		if (scanProcessListener != null) {
			scanProcessListener.onPageFinished(mPage);
		}
	}

	/**
	 * Optional callback told after each run, once the finish notification has been sent; null
	 * means none.
	 */
	public void setListener(RunnableListener mListener) {
		this.mListener = mListener;
	}

}
