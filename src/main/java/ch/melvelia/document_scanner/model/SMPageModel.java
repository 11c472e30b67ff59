/*
 * Tracks one captured page: its id, its document id, the image files derived from it, the crop
 * corners, and the rotation and colour settings. Three dirty flags mark stale render steps. A new
 * crop clears the border flag, a new thumbnail clears the colour and rotation flags, and isDirty
 * holds while any flag is set. Setting an image file broadcasts a PageChange with the document id,
 * and both constructors report the page to the factory's scan process listener.
 */
package ch.melvelia.document_scanner.model;

import android.graphics.PointF;

import ch.melvelia.document_scanner.factory.ISMScanProcessListener;
import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;
import ch.melvelia.document_scanner.notification.SMNotificationCenter;
import ch.melvelia.document_scanner.scanner.SMScanResult;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Data holder for a single captured page.
 *
 * <p>Images are stored on disk (raw, cropped, thumbnails); only the files live
 * in the model. Colour adjust, rotation and the per-page dirty flags describe what still needs to
 * be re-rendered by the image processing pipeline.
 */
public class SMPageModel extends ModelBase implements Serializable {

    // typedef
    public enum Rotation {
        /**
         * The flags run 0 to 3 in order, so rotateLeft and rotateRight can step by one and wrap
         * through rotationFor.
         */
        ORIG(0), RIGHT(1), TOP_DOWN(2), LEFT(3);

        private int mRotationFlag = 0;

        Rotation(int aRotationFlag) {
            mRotationFlag = aRotationFlag;
        }

        /**
         * Adding 4 before the modulo keeps -1 in range: -1 gives 3, which is LEFT, and 4 gives 0,
         * which is ORIG. Values below -4 still leave a negative remainder and fall to the default.
         */
        public static Rotation rotationFor(int aRotationInt) {
            int lRot4 = (aRotationInt + 4) % 4;
            switch (lRot4) {
                case 0:
                    return ORIG;
                case 1:
                    return RIGHT;
                case 2:
                    return TOP_DOWN;
                case 3:
                    return LEFT;
                default:
                    // shall never happen
                    return ORIG;
            }
        }

        public int getRotationFlagJNIVal() {
            return mRotationFlag;
        }
    }

    // data
    private String mPageId;
    private String mDocumentId;
    private File mRawImage;
    private File mCroppedImage;
    private File mThumbNail;
    private File mRawThumbNail;
    private SMScanResult mScanResult;

    // state
    private ModelBase.ProcessState mProcessingState = ModelBase.ProcessState.PROCESSING;
    private Rotation mRotation = Rotation.ORIG;
    private ColorAdjust mColorAdjust = ColorAdjust.ORIG;

    /**
     * All three flags start true, so a new page reports isDirty until its crop and thumbnail have
     * been set.
     */
    private boolean mColorDirty = true; // changed colorAdjust value requires a replay of image filter
    private boolean mRotationDirty = true; // changed rotation requires a replay of all processing
    private boolean mBorderDirty = true; // changed border points => new crop

    /**
     * Restores a page whose files already exist: it starts FINISHED with every dirty flag cleared.
     */
    public SMPageModel(String pageId, File thumbNail, File cropped, File raw, File rawThumbnail, SMScanResult result, Rotation rotation, ColorAdjust colorAdjust, String documentId) {

        mPageId = pageId;
        mThumbNail = thumbNail;
        mCroppedImage = cropped;
        mRawImage = raw;
        mRawThumbNail = rawThumbnail;
        mScanResult = result;
        mProcessingState = ModelBase.ProcessState.FINISHED;
        mRotation = rotation;
        mColorAdjust = colorAdjust;
        mDocumentId = documentId;
        mColorDirty = false;
        mRotationDirty = false;
        mBorderDirty = false;
        notifyNewPage();
    }

    private void notifyNewPage() {

        ISMScanProcessListener scanProcessListener = SMDocumentScannerFactory.getSharedInstance().getScanProcessListener();
        if (scanProcessListener != null) {
            scanProcessListener.onPageCreated(this);
        }

    }

    /**
     * A fresh page gets a random id and no files, and it starts in PROCESSING with every flag
     * dirty.
     */
    public SMPageModel(String aDocumentId) {
        mPageId = UUID.randomUUID().toString();
        mDocumentId = aDocumentId;
        notifyNewPage();
    }

    /**
     * Deletes whichever files are set without checking the result, and the fields keep their File
     * references.
     */
    public void cleanupFiles() {
        if (mRawImage != null) {
            mRawImage.delete();
        }
        if (mCroppedImage != null) {
            mCroppedImage.delete();
        }
        if (mThumbNail != null) {
            mThumbNail.delete();
        }
        if (mRawThumbNail != null) {
            mRawThumbNail.delete();
        }
    }

    public ColorAdjust getColorAdjust() {
        return mColorAdjust;
    }

    /**
     * Only a real change of value marks the colour step dirty.
     */
    public void setColorAdjust(ColorAdjust colorAdjust) {
        if (mColorAdjust != colorAdjust) {
            mColorAdjust = colorAdjust;
            mColorDirty = true;
        }
    }

    public File getCroppedImage() {
        return mCroppedImage;
    }

    /**
     * A new crop clears only the border flag; colour and rotation stay dirty until a thumbnail is
     * set.
     */
    public void setCroppedImage(File croppedImage) {
        mCroppedImage = croppedImage;
        mBorderDirty = false;
        SMNotificationCenter.notify(new PageChange(PageChange.Change.CROPPED_GENERATED, mDocumentId));
    }

    /**
     * Without a prior scan result, the corners are wrapped in a MANUAL_DEFINED result; otherwise
     * the existing points are replaced. Either way the crop becomes dirty.
     */
    public void setCroppingRectangle(List<PointF> rectanle) {
        if (mScanResult == null) {
            mScanResult = new SMScanResult(SMScanResult.ImageTestResult.MANUAL_DEFINED, rectanle);
        } else {
            mScanResult.setPoints(rectanle);
        }
        mBorderDirty = true;
    }

    public String getDocumentId() {
        return mDocumentId;
    }

    public String getPageId() {
        return mPageId;
    }

    public ModelBase.ProcessState getProcessingState() {
        return mProcessingState;
    }

    public void setProcessingState(ModelBase.ProcessState processState) {
        mProcessingState = processState;
    }

    public File getRawImage() {
        return mRawImage;
    }

    public void setRawImage(File rawImage) {
        mRawImage = rawImage;
        SMNotificationCenter.notify(new PageChange(PageChange.Change.RAW_FILE_SAVED, mDocumentId));
    }

    public File getRawThumbNail() {
        return mRawThumbNail;
    }

    public void setRawThumbNail(File rawThumbNail) {
        mRawThumbNail = rawThumbNail;
        SMNotificationCenter.notify(new PageChange(PageChange.Change.RAW_THUMBNAIL_SAVED, mDocumentId));
    }

    public Rotation getRotation() {
        return mRotation;
    }

    /**
     * Unlike setColorAdjust, this marks rotation dirty even when the value is unchanged.
     */
    public void setRotation(Rotation rotation) {
        mRotation = rotation;
        mRotationDirty = true;
    }


    /**
     * From ORIG (0) the value -1 wraps to LEFT.
     */
    public void rotateLeft() {
        setRotation(Rotation.rotationFor((mRotation.getRotationFlagJNIVal() - 1)));

    }
    /**
     * From LEFT (3) the value 4 wraps to ORIG.
     */
    public void rotateRight() {
        setRotation(Rotation.rotationFor((mRotation.getRotationFlagJNIVal() + 1)));
    }



    public SMScanResult getScanResult() {
        return mScanResult;
    }

    /**
     * Replacing the result leaves the border flag alone, unlike setCroppingRectangle.
     */
    public void setScanResult(SMScanResult scanResult) {
        mScanResult = scanResult;
    }

    public File getThumbNail() {
        return mThumbNail;
    }

    /**
     * One thumbnail counts as output of both the colour and rotation steps; the border flag is
     * cleared only by setCroppedImage.
     */
    public void setThumbNail(File thumbNail) {
        mThumbNail = thumbNail;
        mColorDirty = mRotationDirty = false;
        SMNotificationCenter.notify(new PageChange(PageChange.Change.THUMBNAIL_GENERATED, mDocumentId));
    }

    public boolean isDirty() {
        return mBorderDirty || mRotationDirty || mColorDirty;
    }

    public boolean isBorderDirty() {
        return mBorderDirty;
    }

    public boolean isRotationDirty() {
        return mRotationDirty;
    }

    public boolean isColorDirty() {
        return mColorDirty;
    }

    public boolean isFinished() {
        return mProcessingState == ModelBase.ProcessState.FINISHED;
    }

    public enum ColorAdjust {
        ORIG, BLACK_WHITE, GREY, MAGIC_COLOR, PARCHMENT_COLOR
    }
}
