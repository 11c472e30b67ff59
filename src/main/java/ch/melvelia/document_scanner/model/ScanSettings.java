package ch.melvelia.document_scanner.model;

/**
 * Start values of the scanner's toggles, used until the user changes them.
 */
public class ScanSettings {
    public boolean flashOnByDefault = false;
    public boolean MultiPageEnabledByDefault = false;
    public boolean autoSnapEnabledByDefault = true;
}
