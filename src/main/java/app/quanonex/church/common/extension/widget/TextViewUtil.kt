package app.quanonex.church.common.extension.widget

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * A part of a text view's text that calls [onClick] when tapped.
 */
class ClickableLink(val text: String, val onClick: () -> Unit)

/**
 * Makes the text of every link clickable where it first occurs in the text view's text.
 */
fun TextView.makeClickable(vararg links: ClickableLink) {
    /**
     * Built from the plain text, so spans already on the text are dropped.
     */
    val spannable = SpannableString(text.toString())
    links.forEach { link ->
        val start = spannable.indexOf(link.text)
        if (start == -1) return@forEach
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = link.onClick()
        }, start, start + link.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
    /**
     * Without the link movement method the clickable spans do not react to taps.
     */
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Shows the given link texts in [color] without making them clickable.
 */
fun TextView.makeDisabled(links: Array<String>, color: Int) {
    // Converting to a String drops the clickable spans set by makeClickable.
    text = text.toString()
    movementMethod = null
    setTextColor(this, links, color)
}

/**
 * Colors every occurrence of each of [texts] in the text view's text with [color]; the other
 * spans of the text are kept.
 */
fun setTextColor(textView: TextView, texts: Array<String>, color: Int) {
    val spannable = SpannableString(textView.text)
    // Empty parts are skipped, as indexOf("") matches at every position and the loop would never
    // end.
    texts.filter { it.isNotEmpty() }.forEach { part ->
        var start = spannable.indexOf(part)
        while (start != -1) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + part.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searches on after the match, so overlapping occurrences are not colored twice.
            start = spannable.indexOf(part, start + part.length)
        }
    }
    textView.text = spannable
}

/**
 * Replaces the link spans of the text view by spans that are drawn without an underline.
 */
fun stripUnderlines(textView: TextView) {
    val text = textView.text
    val spannable = text as? Spannable ?: SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(object : URLSpan(span.url) {
            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // A text that already was Spannable was changed in place; only a copy has to be set back.
    if (spannable !== text) textView.text = spannable
}

/**
 * The limit of the edit text's length filter, or null when it has none.
 */
val EditText.maxLength: Int?
    get() = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max
