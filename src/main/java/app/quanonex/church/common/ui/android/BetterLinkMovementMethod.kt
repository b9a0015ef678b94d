/*
 * Routes touches on a TextView's text through a small state machine. ACTION_DOWN finds the
 * clickable span under the finger and schedules a long-press callback. ACTION_MOVE past the touch
 * slop drops the gesture. ACTION_UP reports a link or text click, unless a long press already
 * handled it. The touch fields are shared across these events and cleared by reset. originalText
 * and ellipsis let span lookup ignore taps on a trailing ellipsis, and touches that hit neither a
 * span nor a text listener go to LinkMovementMethod unchanged.
 */
package app.quanonex.church.common.ui.android

import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView

import kotlin.math.abs

/**
 * A [LinkMovementMethod] that reports clicks and long clicks on links and on the rest of the text
 * to listeners. A link click listener that returns true handles the click itself, otherwise the
 * link is opened. The ellipsis that ends a shortened text is never part of a link.
 */
class BetterLinkMovementMethod : LinkMovementMethod() {

    private var onLinkClickListener: ((TextView, String) -> Boolean)? = null
    /**
     * Its result becomes isLongPressHandled; true suppresses the click that ACTION_UP would
     * otherwise report.
     */
    private var onLinkLongClickListener: ((TextView, String) -> Boolean)? = null
    private var onTextClickListener: ((View) -> Unit)? = null
    private var onTextLongClickListener: ((View) -> Boolean)? = null

    private var originalText: CharSequence? = null
    private var ellipsis: CharSequence = ""

    /**
     * Long-press callbacks run on the main looper after a delay, so they reach the listeners on
     * the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var longPressRunnable: Runnable? = null
    private var touchedSpan: ClickableSpan? = null
    private var isTextTouched = false
    /**
     * Set by the long-press runnable and read on ACTION_UP; only ACTION_DOWN clears it, since
     * reset leaves it alone.
     */
    private var isLongPressHandled = false
    private var touchDownX = 0F
    private var touchDownY = 0F

    fun setOnLinkClickListener(listener: (TextView, String) -> Boolean) {
        onLinkClickListener = listener
    }

    fun setOnLinkLongClickListener(listener: (TextView, String) -> Boolean) {
        onLinkLongClickListener = listener
    }

    fun setOnTextClickListener(listener: (View) -> Unit) {
        onTextClickListener = listener
    }

    fun setOnTextLongClickListener(listener: (View) -> Boolean) {
        onTextLongClickListener = listener
    }

    /**
     * The full text, before it was shortened to fit; with [setEllipsis] it tells whether the
     * shown text ends with an ellipsis.
     */
    fun setOriginalText(text: CharSequence?) {
        originalText = text
    }

    fun setEllipsis(ellipsis: CharSequence) {
        this.ellipsis = ellipsis
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isLongPressHandled = false
                touchDownX = event.x
                touchDownY = event.y
                touchedSpan = findClickableSpan(widget, buffer, event)
                // The text counts as touched only off every span and only when a text listener
                // exists, so plain text without listeners keeps the default behaviour.
                isTextTouched = touchedSpan == null && (onTextClickListener != null || onTextLongClickListener != null)
                if (touchedSpan == null && !isTextTouched) return super.onTouchEvent(widget, buffer, event)
                val span = touchedSpan
                // The span is captured in a local so the runnable reports the span touched at
                // ACTION_DOWN, whatever the field holds later.
                longPressRunnable = Runnable {
                    isLongPressHandled = if (span != null) {
                        onLinkLongClickListener?.invoke(widget, span.link(buffer)) ?: false
                    } else {
                        onTextLongClickListener?.invoke(widget) ?: false
                    }
                }.also { handler.postDelayed(it, ViewConfiguration.getLongPressTimeout().toLong()) }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchedSpan == null && !isTextTouched) return super.onTouchEvent(widget, buffer, event)
                // The slop is scaled to the screen density, so the same finger movement counts the
                // same on every screen.
                val touchSlop = ViewConfiguration.get(widget.context).scaledTouchSlop
                // Moving away from the touch down point turns the touch into a scroll.
                if (abs(event.x - touchDownX) > touchSlop || abs(event.y - touchDownY) > touchSlop) {
                    reset()
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                val span = touchedSpan
                // Copies taken before reset, which clears the fields this decision reads.
                val isTextTouched = isTextTouched
                val isLongPressHandled = isLongPressHandled
                reset()
                return when {
                    // A handled long press consumes the release, so no click follows it; a long
                    // press whose listener returned false still ends in a click.
                    isLongPressHandled -> true
                    span != null -> {
                        if (onLinkClickListener?.invoke(widget, span.link(buffer)) != true) {
                            span.onClick(widget)
                        }
                        true
                    }
                    isTextTouched -> {
                        onTextClickListener?.invoke(widget)
                        true
                    }
                    else -> super.onTouchEvent(widget, buffer, event)
                }
            }
            MotionEvent.ACTION_CANCEL -> reset()
        }
        // Reached for ACTION_CANCEL after reset, and for any other action such as a second
        // pointer, which LinkMovementMethod then handles.
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun reset() {
        // Removing the runnable stops a pending long press from firing after the gesture has ended
        // or turned into a scroll.
        longPressRunnable?.let { handler.removeCallbacks(it) }
        longPressRunnable = null
        touchedSpan = null
        isTextTouched = false
    }

    private fun findClickableSpan(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        val layout = widget.layout ?: return null
        // Touch coordinates are relative to the view; subtracting the padding and adding the
        // scroll gives coordinates in the text layout.
        val x = event.x - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        // A tap in the empty space beside a line's text is rejected; otherwise
        // getOffsetForHorizontal would return the nearest character and could hit a span at the
        // line end.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x)
        if (isInEllipsis(buffer, offset)) return null
        return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }

    private fun isInEllipsis(buffer: Spannable, offset: Int): Boolean {
        val originalText = originalText ?: return false
        // Example: an original text of 300 characters shown as 120 that end in a one-character
        // ellipsis makes offset 119 count as ellipsis; a shown text as long as the original was
        // not shortened, so its ending is real text.
        return ellipsis.isNotEmpty() &&
            buffer.length < originalText.length &&
            buffer.endsWith(ellipsis) &&
            offset >= buffer.length - ellipsis.length
    }

    /**
     * The url of a link, or the linked text for other clickable spans.
     */
    private fun ClickableSpan.link(buffer: Spannable): String =
        if (this is URLSpan) url else buffer.subSequence(buffer.getSpanStart(this), buffer.getSpanEnd(this)).toString()
}
