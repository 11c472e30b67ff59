/*
 * Stand-in for the PDF SDK's localization registry: the default localization reads the app's
 * resources for the requested locale.
 */
package com.pspdfkit.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import java.util.Locale;

/**
 * Resolves strings through resources of a context copy set to the requested locale; the view
 * argument is never used.
 */
public class LocalizationManager {
    private static final LocalizationManager localization = new LocalizationManager();

    public static LocalizationManager getLocalization() {
        return localization;
    }

    private static Resources resources(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources();
    }

    public String getLocalizedString(Context context, int id, Locale locale, View view, Object... formatArgs) {
        return resources(context, locale).getString(id, formatArgs);
    }

    public String getLocalizedQuantityString(Context context, int id, Locale locale, View view, int quantity, Object... formatArgs) {
        return resources(context, locale).getQuantityString(id, quantity, formatArgs);
    }
}
