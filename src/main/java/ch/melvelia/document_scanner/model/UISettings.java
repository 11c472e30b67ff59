package ch.melvelia.document_scanner.model;

/**
 * Which buttons the scanner screens show, and the font of their texts (an asset path; empty for
 * the default font).
 */
public class UISettings {
    public boolean scannerShowGalleryIcon = true;
    public boolean scannerShowSinglePageMultiPageIcon = true;
    public boolean scannerShowEnterDetailedName = true;
    public boolean scannerShowAutoManualSnapIcon = true;
    public boolean scannerShowFlashOnOffIcon = true;
    public boolean scannerTintCameraButton = false;
    public boolean scanOverviewShowEditColorsIcon = true;
    public boolean scanOverviewShowEditBorderIcon = true;
    public boolean scanOverviewShowRotateLeftIcon = true;
    public boolean scanOverviewShowRotateRightIcon = true;
    public boolean scanOverviewShowDeletePageIcon = true;
    public Boolean editBorderShowButtonBackground = true;
    public String fontName = "";
}
