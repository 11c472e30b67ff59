package ch.melvelia.document_scanner.ui.fragments;

public enum ScanFragment$UIStates {
    FLASH_STATE, PAGE_STATE, SNAP_STATE
}
