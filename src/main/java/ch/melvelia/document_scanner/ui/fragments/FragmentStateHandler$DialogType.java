package ch.melvelia.document_scanner.ui.fragments;

public enum FragmentStateHandler$DialogType {
    DELETE_ALL_WARNING, DELETE_CURRENT_WARNING, EDIT_DOCUMENT_NAME, CUSTOM_DIALOG_FRAGMENT, COLOR_ADJUSTER
}
