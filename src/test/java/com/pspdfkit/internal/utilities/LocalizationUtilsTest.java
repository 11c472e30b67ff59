/*
 * Checks under Robolectric that LocalizationUtils takes the locale, plain strings and plural
 * strings from the context's configuration, and that it formats a date-time string.
 */
package com.pspdfkit.internal.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pspdfkit.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalizationUtilsTest {

    @Test
    public void stringsFollowTheContextsLocale() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's default qualifiers give an en-US configuration.
        assertEquals(Locale.US, LocalizationUtils.getLocale(context));
        assertEquals("Search", LocalizationUtils.getLocalizedString(context, R.string.pspdf__search));
        assertEquals("1 page", LocalizationUtils.getLocalizedQuantityString(context, R.plurals.pspdf__pages, null, 1, 1));
        assertEquals("3 pages", LocalizationUtils.getLocalizedQuantityString(context, R.plurals.pspdf__pages, null, 3, 3));

        RuntimeEnvironment.setQualifiers("de-rDE");
        // The application is fetched again after switching the qualifiers to German, Germany.
        context = RuntimeEnvironment.getApplication();
        assertEquals(Locale.GERMANY, LocalizationUtils.getLocale(context));
        assertEquals("Suchen", LocalizationUtils.getLocalizedString(context, R.string.pspdf__search, null));
        // In German, 2 selects the plural form Seiten.
        assertEquals("2 Seiten", LocalizationUtils.getLocalizedQuantityString(context, R.plurals.pspdf__pages, null, 2, 2));
    }

    @Test
    public void dateTimeStringHasDateAndTime() {
        String now = LocalizationUtils.getDateTimeString(RuntimeEnvironment.getApplication());
        // Requires text with a digit, then a comma and a space, then an hour of one or two digits,
        // a colon and two minute digits, so both a date and a time must appear.
        assertTrue(now, now.matches(".+\\d.*, .*\\d{1,2}:\\d{2}.*"));
    }
}
