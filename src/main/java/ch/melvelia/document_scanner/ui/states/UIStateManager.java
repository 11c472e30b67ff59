/*
 * Persists boolean UI flags in one private preferences file behind a lazily created singleton. The
 * Object overloads turn the key into a string with toString and delegate. Every read or write
 * fetches the context from the shared factory again, so that factory must already hold a context.
 */
package ch.melvelia.document_scanner.ui.states;

import android.content.Context;
import android.content.SharedPreferences;

import ch.melvelia.document_scanner.factory.SMDocumentScannerFactory;

/**
 * Stores boolean UI states in the shared preferences
 */
public class UIStateManager {

    private static UIStateManager instance;

    public static UIStateManager getInstance() {
        if(instance == null) {
            instance = new UIStateManager();
        }
        return instance;
    }

    public boolean getUIState(Object key, boolean defaultValue) {
        return getUIState(key.toString(), defaultValue);
    }

    public void setUIState(Object key, boolean value) {
        setUIState(key.toString(), value);
    }

    public boolean getUIState(String key, boolean defaultValue) {

        Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("com.ch.document_scanner", Context.MODE_PRIVATE);
        // Yields defaultValue when the key was never stored.
        return preferences.getBoolean(key, defaultValue);
    }

    public void setUIState(String key, boolean value) {

        Context context = SMDocumentScannerFactory.getSharedInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("com.ch.document_scanner", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory copy changes at once, so a
        // following read sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
