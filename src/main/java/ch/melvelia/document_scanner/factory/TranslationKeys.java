package ch.melvelia.document_scanner.factory;

/**
 * Keys of the scanner's texts. SML10n loads each from the string resource of the same name.
 */
public enum TranslationKeys {
    SMLabelBorderEditReset,
    SMLabelColorBlackWhite,
    SMLabelColorGrey,
    SMLabelColorMagic,
    SMLabelColorOriginal,
    SMLabelColorParchment,
    SMLabelDocumentFileNamePrefix,
    SMLabelGeneralCancel,
    SMLabelGeneralOK,
    SMLabelPage,
    SMLabelPreviewDeleteAlertText,
    SMLabelQRScanTitle,
    SMLabelQRScanTopBarMessage,
    SMLabelQRSecondaryButton,
    SMLabelScanCancelAlertText,
    SMLabelScanDocumentFound,
    SMLabelScanDocumentToSmall,
    SMLabelScanSearchingForDocument,
    SMLabelScanUseManualCapture
}
