package com.pspdfkit.internal.views.forms

import android.graphics.Rect
import android.text.DynamicLayout
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint

/**
 * Text filter used in order to fit text to the size of the [textView] dynamically while typing or
 * while changing the text of a [TextField].
 */
internal class TextFieldFitFilter(private val textView: FormTextView) : InputFilter {

    /**
     * Returns null to keep the edit as typed, or a prefix of the inserted text shortened until the
     * whole field fits.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val originalSequence = source.subSequence(start, end)
        var filteredSequence = originalSequence
        // Copy the FormTextView paint, as it has all the modifications needed in order to render correctly.
        val textPaint = TextPaint().also { it.set(textView.paint) }
        if (textView.maxLines == 1) {
            // If we are in a single line field, calculate the max size and start looking for the longest text sequence that can fit.
            val viewWidth = textView.width - textView.paddingLeft - textView.paddingRight

            while (filteredSequence.isNotEmpty()) {
                // Measures the full text after the edit, not just the inserted part, because the
                // fitted text size depends on the whole content.
                val resultText = dest.replaceRange(dstart, dend, filteredSequence).toString()
                textPaint.textSize = textView.measureTextSize(resultText)
                textPaint.getTextBounds(resultText, 0, resultText.length, bounds)
                // Strict comparison, so text exactly as wide as the usable width is still
                // shortened.
                if (bounds.width() < viewWidth) {
                    break
                }
                // Drops one character per pass; if nothing fits, the empty sequence is returned
                // and the insertion is rejected.
                filteredSequence = filteredSequence.dropLast(1)
            }
        } else {
            // If the field supports multiple lines create a dynamic layout which we will use to
            // get the final text height.
            val viewHeight = textView.height - textView.paddingBottom - textView.paddingTop
            val tempSpannableBuilder = SpannableStringBuilder(dest.replaceRange(dstart, dend, filteredSequence))

            // Without a layout there is nothing to measure against, so the edit is accepted
            // unfiltered.
            val textViewLayout = textView.layout ?: return null
            val tempLayout = DynamicLayout(
                tempSpannableBuilder,
                textPaint,
                textViewLayout.width,
                textViewLayout.alignment,
                textViewLayout.spacingMultiplier,
                textViewLayout.spacingAdd,
                false // includepad
            )

            // Try to fit text into the FormTextView height/bounds.
            while (filteredSequence.isNotEmpty()) {
                textPaint.textSize = textView.measureTextSize(tempSpannableBuilder.toString())
                // A single line is always accepted, even if it is taller than the view.
                if (tempLayout.lineCount == 1 || (tempLayout.height < viewHeight)) {
                    break
                }
                filteredSequence = filteredSequence.dropLast(1)
                // Rebuilt from the original text each pass so the layout, which tracks this
                // builder, reflows to the shorter candidate.
                tempSpannableBuilder.replace(0, tempSpannableBuilder.length, dest.replaceRange(dstart, dend, filteredSequence))
            }
        }
        // Returning the source unchanged would work too, but null tells the framework nothing was
        // altered.
        return if (filteredSequence == originalSequence) null else filteredSequence
    }

    /** Reusable allocations. */
    private val bounds: Rect = Rect()
}
