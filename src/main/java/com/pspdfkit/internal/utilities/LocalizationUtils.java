/*
 * Static helpers that localize Android string and plural resources for a context's first
 * configured locale. Lookups go through the localization object currently returned by
 * LocalizationManager, and each lookup logs a verbose message passed as a lambda that names the
 * resource entry, the result and the optional view. A separate helper formats the current moment
 * using the device's date and time settings.
 */
package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.pspdfkit.internal.LocalizationManager;
import com.pspdfkit.utils.PdfLog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility methods for localization related things.
 */
public final class LocalizationUtils {

    /**
     * Gets the current locale for the context.
     */
    @NonNull
    public static Locale getLocale(@NonNull final Context context) {
        // Takes the first entry of the configuration's locale list, which is the user's most
        // preferred locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Localize a string.
     */
    @NonNull
    public static String getLocalizedString(@NonNull Context context, @StringRes int id, @Nullable View view) {
        final Locale locale = getLocale(context);
        // The view is forwarded unchanged and may be null; the chosen localization decides how it
        // is used.
        String localized = LocalizationManager.getLocalization().getLocalizedString(context, id, locale, view);
        // The message is handed over as a lambda, so the resource name lookup and formatting live
        // inside the logging call rather than running before it.
        PdfLog.v(
            "PSPDFKit.Localization",
            () -> buildLocalizeMessage(context, id, localized, view)
        );
        return localized;
    }

    /**
     * Localize a string.
     */
    @NonNull
    public static String getLocalizedString(@NonNull Context context, @StringRes int id) {
        // Forwards a null view; with three arguments Java picks the fixed-arity overload, not the
        // varargs one.
        return getLocalizedString(context, id, null);
    }

    /**
     * Gets a formatted date and time string for the specific {@link Context}.
     * <p>
     * The format of the date and time is based on the configured locale and user-specific preferences.
     *
     * @param context the {@link Context} for which to get the date and time string.
     *
     * @return the formatted date and time string.
     */
    @NonNull
    public static String getDateTimeString(@NonNull Context context) {
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // A single Date is captured and fed to both formatters, so the date and time parts
        // describe the same instant and the result reads "<date>, <time>".
        Date date = Calendar.getInstance().getTime();
        return String.format("%s, %s", dateFormat.format(date), timeFormat.format(date));
    }

    /**
     * Resolves a plural resource: the quantity selects the plural form and formatArgs fill its
     * placeholders, and the quantity is also written to the log.
     */
    @NonNull
    public static String getLocalizedQuantityString(
        @NonNull final Context context,
        @PluralsRes final int id,
        @Nullable final View view,
        final int quantity,
        final Object... formatArgs
    ) {
        final Locale locale = getLocale(context);
        final String localized = LocalizationManager
            .getLocalization()
            .getLocalizedQuantityString(context, id, locale, view, quantity, formatArgs);
        PdfLog.v(
            "PSPDFKit.Localization",
            () -> buildQuantityLogMessage(context, id, quantity, localized, view)
        );
        return localized;
    }

    /**
     * Calls with exactly context, id and view bind to the fixed-arity overload, so this one is
     * reached only when format arguments or an explicit array are passed.
     */
    @NonNull
    public static String getLocalizedString(
        @NonNull final Context context,
        @StringRes final int id,
        @Nullable final View view,
        Object... formatArgs
    ) {
        final Locale locale = getLocale(context);
        final String localized = LocalizationManager.getLocalization().getLocalizedString(context, id, locale, view, formatArgs);
        PdfLog.v(
            "PSPDFKit.Localization",
            () -> buildLocalizeLog(context, id, localized, view)
        );
        return localized;
    }

    // region Build log messages
    private static String buildLocalizeMessage(
        @NonNull final Context context,
        @StringRes final int id,
        final String localized,
        @Nullable final View view
    ) {
        // getResourceEntryName throws if the id is not a valid resource, and this happens inside
        // the logging lambda.
        Object[] params = new Object[] {
            context.getResources().getResourceEntryName(id),
            localized,
            view,
        };
        return String.format(Locale.getDefault(), "Localize [%s] to [%s] / [%s].", params);
    }

    /**
     * Produces the same message format as buildLocalizeMessage; it serves the formatArgs overload.
     */
    private static String buildLocalizeLog(
        @NonNull final Context context,
        @StringRes final int id,
        final String localized,
        @Nullable final View view
    ) {
        Object[] params = new Object[] {
            context.getResources().getResourceEntryName(id),
            localized,
            view,
        };
        return String.format(Locale.getDefault(), "Localize [%s] to [%s] / [%s].", params);
    }

    private static String buildQuantityLogMessage(
        @NonNull Context context,
        @PluralsRes final int id,
        final int quantity,
        final String localized,
        @Nullable final View view
    ) {
        Object[] params = new Object[] {
            context.getResources().getResourceEntryName(id),
            quantity,
            localized,
            view,
        };
        // The quantity is autoboxed to Integer for %d, and a null view prints as "null".
        return String.format(Locale.getDefault(), "Localize qty [%s][%d] to [%s] / [%s].", params);
    }
    // endregion
}
