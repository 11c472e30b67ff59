/*
 * Checks that TextFieldFitFilter, used as an input filter on a FormTextView, shortens typed text
 * to what fits in the field's width. field builds a view with 20 px text and 10 px side padding
 * and can optionally measure and lay it out. type runs the filter as if the text were typed at the
 * end of the existing content. As with any Android InputFilter, a null result accepts the edit
 * unchanged, and a returned string is the part of the typed text that is kept.
 */
package com.pspdfkit.internal.views.forms

import android.text.SpannableStringBuilder
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextFieldFitFilterTest {
    private fun field(width: Int, lines: Int, laidOut: Boolean = true): FormTextView =
        FormTextView(RuntimeEnvironment.getApplication()).apply {
            textSize = 20f
            setPadding(10, 0, 10, 0)
            // Single-line fields are limited by their width, and multi-line ones by their line
            // count.
            if (lines == 1) setSingleLine(true) else maxLines = lines
            if (laidOut) {
                measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
                layout(0, 0, width, 200)
            }
        }

    /**
     * dstart and dend both equal the existing length, so the typed text is appended and nothing is
     * replaced.
     */
    private fun type(view: FormTextView, existing: String, typed: String): CharSequence? {
        val dest = SpannableStringBuilder(existing)
        return TextFieldFitFilter(view).filter(typed, 0, typed.length, dest, dest.length, dest.length)
    }

    @Test
    fun singleLineFieldKeepsOnlyWhatFits() {
        // 200 px wide with 20 px of padding; each character is 10 px at 20 px text size.
        val view = field(200, 1)
        assertNull("fits as typed", type(view, "", "abc"))
        assertEquals("17 characters are 170 px", "a".repeat(17), type(view, "", "a".repeat(30)).toString())
        // Eighteen characters are exactly 180 px, the whole width inside the padding, and still
        // lose one character, so the text must stay narrower than the field.
        assertEquals("text exactly as wide as the field is shortened", "a".repeat(17), type(view, "", "a".repeat(18)).toString())
        // 15 existing characters leave room for 2 more, so only two of the four typed characters
        // are kept.
        assertEquals("the existing text counts", "bb", type(view, "a".repeat(15), "bbbb").toString())
        assertEquals("a full field takes nothing", "", type(view, "a".repeat(17), "b").toString())
    }

    @Test
    fun multiLineFieldWithoutALayoutAcceptsTheEdit() {
        // Without measure and layout, the multi-line field has no layout to check against, and
        // even 500 characters are accepted.
        val view = field(200, 5, laidOut = false)
        assertNull(type(view, "", "word ".repeat(100)))
        assertNull("one line is always accepted", type(field(200, 5), "", "short"))
    }
}
