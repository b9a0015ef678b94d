/*
 * Applies spans to a SpannableString by matched text, index pair or range. Out-of-bounds positions
 * are swallowed, leaving the string unchanged, while other exceptions still propagate.
 */
package app.quanonex.church.common.extension.android

import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.text.style.UpdateAppearance

import kotlin.ranges.IntRange

fun SpannableString.setSpan(text: String, span: UpdateAppearance, ignoreCase: Boolean = false): SpannableString {
    try {
        // When text is not found, start is -1, so setSpan throws IndexOutOfBoundsException and the
        // string comes back unstyled.
        val start = this.indexOf(text, ignoreCase = ignoreCase)
        this.setSpan(span, start, start + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    } catch (e: Exception) {
        if (e is IndexOutOfBoundsException) return this
        throw e
    }
    return this
}

fun SpannableString.setSpan(start: Int, end: Int, span: UpdateAppearance) {
    try {
        setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    } catch (e: Exception) {
        if (e !is IndexOutOfBoundsException) throw e
    }
}

fun SpannableString.setSpan(text: String, span: LeadingMarginSpan) {
    // Covers the first text.length characters with flags 0, whether or not text actually occurs in
    // the string.
    setSpan(span, 0, text.length, 0)
}

fun SpannableString.setSpan(range: IntRange, span: UpdateAppearance) {
    try {
        // range.last is inclusive and the span's end exclusive, so the end is one past it.
        setSpan(span, range.first, range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    } catch (e: Exception) {
        if (e !is IndexOutOfBoundsException) throw e
    }
}
