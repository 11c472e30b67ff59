package ch.melvelia.document_scanner.scanner;

/**
 * Outcome of a document search. The native processImage returns the ordinal of its result.
 */
public enum SMScanResult$ImageTestResult {
    SUCCESS, NOT_4_EDGES, AREA_TO_SMALL, LINES_NOT_STRAIGHT, FAILED, MANUAL_DEFINED
}
