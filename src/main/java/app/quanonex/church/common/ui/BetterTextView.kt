/*
 * Text view that cuts its text to maxLines with a custom ellipsis at whole-word boundaries,
 * optionally renders markdown, and turns web and email addresses into links handled by a
 * BetterLinkMovementMethod. Every text change not made by the view itself is stored as fullText
 * and marks the view stale; setMaxLines also marks it stale. The next onDraw lays fullText out
 * again and, if it is too long, shows a shortened copy with the ellipsis. isProgrammaticChange
 * brackets the view's own setText calls so they neither overwrite fullText nor re-mark the view
 * stale.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextUtils
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import app.quanonex.church.R
import app.quanonex.church.common.extension.android.copyToClipboardAndShowToast
import app.quanonex.church.common.extension.android.getString
import app.quanonex.church.common.extension.markwon.initialiseMarkwon
import app.quanonex.church.common.extension.widget.setTextColor
import app.quanonex.church.common.extension.widget.stripUnderlines
import app.quanonex.church.common.ui.android.BetterLinkMovementMethod
import app.quanonex.church.model.Position

import com.google.android.material.textview.MaterialTextView

class BetterTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialTextView(context, attributeSet, defStyleAttr) {

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Objects
    //////////////////////////////////////////////////////////////////////////////////////

    private val betterLinkMovementMethod =
        BetterLinkMovementMethod().also { method ->
            method.setOnLinkClickListener { _, _ -> !canClickLinks }
            // A long press on a link copies its URL to the clipboard with a toast and reports the
            // press as handled.
            method.setOnLinkLongClickListener { _, link ->
                context.copyToClipboardAndShowToast(
                    getString(R.string.copied_url_to_clipboard), link
                )
                true
            }
        }

    /**
     * Built on the first markdown setText and bound to this view.
     */
    private val markwon by lazy { initialiseMarkwon(context, this) }

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Variables
    //////////////////////////////////////////////////////////////////////////////////////

    var canClickLinks = true

    /**
     * Appended to cut text and also the marker isEllipsized searches for.
     */
    var ellipsis: CharSequence = "…"

    /**
     * Null means the ellipsis takes the view's current text color.
     */
    var ellipsisColor: Int? = null

    /**
     * The last text set from outside; cuts are always computed from this rather than from the
     * shown text, so raising maxLines can show more again.
     */
    private var fullText: CharSequence = SpannedString("")

    var isLinkifyEnabled: Boolean = false

    private var isProgrammaticChange: Boolean = false

    private var isStale: Boolean = false

    private var isMarkdownSupported: Boolean = false

    /**
     * Updated from every event passed to dispatchTouchEvent, not only presses, in view
     * coordinates.
     */
    var lastTouchDownPosition = Position(0f, 0f)
        private set

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////////////////////////////////////////

    private fun createLayout(text: CharSequence): StaticLayout {
        // Lays text out at the content width, the view width minus horizontal padding, only to
        // count lines; the width is only meaningful once the view is measured, which holds by the
        // time onDraw calls this.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(
                text, 0, text.length, paint, width - paddingLeft - paddingRight)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build()
        } else {
            StaticLayout(text, paint, width - paddingLeft - paddingRight,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false)
        }
    }

    private fun updateEllipsisTextColor() {
        // Falls back to currentTextColor when no ellipsisColor is set.
        val ellipsisColor = this.ellipsisColor ?: currentTextColor
        setTextColor(this, arrayOf(ellipsis.toString()), ellipsisColor)
    }

    private fun updateTextIfNeeded() {
        if (isStale) {
            // A view cut for a lower line limit shows its whole text again before the new limit
            // is applied.
            if (text.toString() != fullText.toString()) {
                // The flag keeps this restore from overwriting fullText in onTextChanged.
                isProgrammaticChange = true
                setText(fullText)
                isProgrammaticChange = false
            }
            // -1 is what TextView reports when no line limit is set, so nothing is cut.
            if (maxLines != -1) {
                val layout = createLayout(fullText)
                if (layout.lineCount > maxLines) {
                    val lastCharShown: Int =
                        layout.getLineEnd(maxLines - 1)
                    var text = fullText.subSequence(0, lastCharShown)
                    // Drops one word at a time from the end until the text plus ellipsis fits; if
                    // "one two three…" wraps past the limit, "one two…" is tried next, then
                    // "one…".
                    do {
                        val textLayout = createLayout(TextUtils.concat(text, ellipsis))
                        if (textLayout.lineCount <= maxLines) {
                            break
                        }

                        // Cut at the last space or new line so no word is split
                        val index = text.lastIndexOf(' ').coerceAtLeast(
                            text.lastIndexOf("\n")
                        )
                        // With no space or line break left, the remaining text is kept with the
                        // ellipsis even if it still overflows.
                        if (index == -1) {
                            break
                        }
                        text = text.subSequence(0, index)
                    } while (true)
                    isProgrammaticChange = true
                    text = TextUtils.concat(text, ellipsis)
                    setText(text)
                    updateEllipsisTextColor()
                    isProgrammaticChange = false
                }
            }
            // Linkify and the movement method may set the shown text again, which is not the
            // full text once it is cut.
            isProgrammaticChange = true
            if (isLinkifyEnabled) {
                linkify()
            }
            isProgrammaticChange = false
            // Cleared only after the cut and linkify, so the next draw does no work unless the
            // text or limit changes again.
            isStale = false
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Controllable API
    //////////////////////////////////////////////////////////////////////////////////////

    fun isEllipsized(): Boolean {
        val text = text
        // Checks the shown text, not fullText, so it is true once a draw has applied a cut, or
        // whenever the text itself contains the ellipsis.
        return text.contains(ellipsis)
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////////////////////////////////////////

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        /**
         * Lets the link movement method handle touches on spannable text;
         * the touch is consumed when it hits a link or a click listener is set
         */
        lastTouchDownPosition = Position(event.x, event.y)
        val text = this.text
        val movementMethod = movementMethod
        // Because of the short-circuit order, the movement method sees every event on spannable
        // text even when a click listener is what makes the view consume it.
        return if (
            movementMethod is BetterLinkMovementMethod &&
            text is Spannable &&
            (movementMethod.onTouchEvent(this, text, event)
                    || hasOnClickListeners()) // allows click on label to propagate to onClick
        ) {
            true
        } else {
            super.dispatchTouchEvent(event)
        }
    }

    fun linkify() {
        try {
            // For markdown text Linkify is not run, so only link spans already in the rendered
            // text remain.
            if (!isMarkdownSupported) {
                Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
            }
            // With canClickLinks false no movement method is installed, so touches on links fall
            // through to normal dispatch.
            movementMethod = if (canClickLinks) betterLinkMovementMethod else null
            stripUnderlines(this)
        } catch (ex: IndexOutOfBoundsException) {
            ex.printStackTrace()
        }
    }

    /**
     * The cut needs the measured width, so it happens on draw rather than when the text or the
     * limit changes.
     */
    override fun onDraw(canvas: Canvas) {
        updateTextIfNeeded()
        super.onDraw(canvas)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        // Only changes from outside replace fullText.
        if (!isProgrammaticChange) fullText = text
        // An outside change marks the view for a recut, while the view's own setText calls clear
        // the flag.
        isStale = !isProgrammaticChange
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        // Forces a recut on the next draw even though the text is unchanged.
        isStale = true
    }

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        super.setOnClickListener(onClickListener)
        // The same listener is handed to the movement method, which dispatchTouchEvent lets handle
        // touches before normal dispatch.
        betterLinkMovementMethod.setOnTextClickListener { view -> onClickListener?.onClick(view) }
    }

    override fun setOnLongClickListener(onClickListener: View.OnLongClickListener?) {
        super.setOnLongClickListener(onClickListener)
        // A null listener yields false, so the long press is reported as not handled.
        betterLinkMovementMethod.setOnTextLongClickListener { view ->
            onClickListener?.onLongClick(view) ?: false
        }
    }

    fun setText(value: CharSequence?, isWithMarkdown: Boolean) {
        isMarkdownSupported = isWithMarkdown
        // The movement method receives the raw, uncut value and the current ellipsis; changing
        // ellipsis afterwards reaches it only on the next call here.
        betterLinkMovementMethod.setOriginalText(value)
        betterLinkMovementMethod.setEllipsis(ellipsis)
        // Markdown is rendered from the plain string, so any spans already present in value are
        // dropped.
        text = if (value != null && isWithMarkdown) {
            markwon.toMarkdown(value.toString())
        } else {
            value
        }
    }
}
