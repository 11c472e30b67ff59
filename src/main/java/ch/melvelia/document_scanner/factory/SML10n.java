/*
 * Lazily created singleton that caches one display string per TranslationKeys constant. At
 * construction and on each resetTranslations call, every key's enum name is looked up as an
 * Android string resource through the factory's Context, so setContext must already have been
 * called.
 */
package ch.melvelia.document_scanner.factory;

import java.util.HashMap;
import java.util.Map;

public class SML10n {

    private static String TAG = "SML10n";
    private static SML10n instance;
    private HashMap<TranslationKeys, String> mTranslations;

    public synchronized static SML10n getSharedInstance() {
        if (instance == null) {
            instance = new SML10n();
        }
        return instance;
    }

    private SML10n() {
        mTranslations = new HashMap<>();
        resetTranslations();
    }

    private String getStringResourceByName(String aString) {
        String packageName = SMDocumentScannerFactory.getSharedInstance().getContext().getPackageName();
        int resId = SMDocumentScannerFactory.getSharedInstance().getContext().getResources().getIdentifier(aString, "string", packageName);
        return SMDocumentScannerFactory.getSharedInstance().getContext().getString(resId);
    }

    public void resetTranslations() {
        TranslationKeys data[] = TranslationKeys.values();
        for (TranslationKeys el : data) {
            mTranslations.put(el, getStringResourceByName(el.name()));
        }
    }

    public HashMap<TranslationKeys, String> getTranslations() {
        return mTranslations;
    }

    public String getWord(TranslationKeys key) {
        return mTranslations.get(key);
    }

    /**
     * putAll only replaces keys present in the given map; the other keys keep their resource
     * strings until resetTranslations reloads all of them.
     */
    public void setTranslations(Map<TranslationKeys, String> translations) {
        mTranslations.putAll(translations);
    }


}
