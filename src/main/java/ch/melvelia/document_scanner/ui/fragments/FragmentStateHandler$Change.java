package ch.melvelia.document_scanner.ui.fragments;

public enum FragmentStateHandler$Change {
    FRAGMENT_CHANGED
}
