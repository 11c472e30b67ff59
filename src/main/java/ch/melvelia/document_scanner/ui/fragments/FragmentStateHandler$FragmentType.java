package ch.melvelia.document_scanner.ui.fragments;

public enum FragmentStateHandler$FragmentType {
    SCAN, SCAN_OVERVIEW, BORDER_EDIT, PAGE_ZOOM
}
