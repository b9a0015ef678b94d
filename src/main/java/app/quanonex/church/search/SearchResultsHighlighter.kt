package app.quanonex.church.search

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

/**
 * Shows in bold where a search query occurs in a text of a search result.
 */
class SearchResultsHighlighter {

    /**
     * Every occurrence of the query, ignoring case, is made bold. When the first occurrence lies
     * further in than charactersBeforeMatch, the text starts that many characters before it, after
     * an ellipsis, so the match stays in view. Null without a text.
     */
    fun getSpannableWithHighlights(text: String?, query: String, charactersBeforeMatch: Int): SpannableString? {
        // Without a text there is nothing to show, so the result is null rather than an empty
        // span.
        if (text == null) return null
        val trimmedQuery = query.trim()
        // A blank query bolds nothing and never shortens the text.
        if (trimmedQuery.isEmpty()) return SpannableString(text)

        val firstIndex = text.indexOf(trimmedQuery, ignoreCase = true)
        // A missing query gives -1 and keeps the whole text. Example: first match at 50 with
        // charactersBeforeMatch 20 shows "…" plus the text from 30.
        val shownText = if (firstIndex > charactersBeforeMatch) "…" + text.substring(firstIndex - charactersBeforeMatch) else text

        val spannable = SpannableString(shownText)
        // Matches are searched again in shownText because the ellipsis and the cut shift every
        // position.
        var index = shownText.indexOf(trimmedQuery, ignoreCase = true)
        while (index >= 0) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                index + trimmedQuery.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Searching resumes after the match, so overlaps are skipped: "aa" in "aaa" bolds only
            // the first two letters.
            index = shownText.indexOf(trimmedQuery, index + trimmedQuery.length, ignoreCase = true)
        }
        return spannable
    }
}
