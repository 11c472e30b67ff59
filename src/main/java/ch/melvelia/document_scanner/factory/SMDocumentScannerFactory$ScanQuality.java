package ch.melvelia.document_scanner.factory;

public enum SMDocumentScannerFactory$ScanQuality {
    LOW, MEDIUM, HIGH, BEST
}
