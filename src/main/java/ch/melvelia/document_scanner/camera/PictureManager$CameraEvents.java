package ch.melvelia.document_scanner.camera;

public enum PictureManager$CameraEvents {
    TAKE_PICTURE, PICTURE_TAKEN
}
