/*
 * Shows a PIN as a row of dots instead of text: each of the first pinSize positions is drawn as a
 * circle, lighter where a character is present. The field takes no typing or focus itself, so its
 * text must be set from code, and a length filter keeps it to pinSize characters.
 */
package app.quanonex.church.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.color
import app.quanonex.church.common.extension.android.dp

class PinField @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BetterEditText(context, attrs, defStyleAttr) {

    private val radius = dp(10)
    private val fieldPaint = Paint()
    private val textPaint = Paint()

    var pinSize: Int = 5
        set(value) {
            field = value
            setMaxLength()
            invalidate()
        }

    init {
        // Without this, onDraw is not called for this view.
        setWillNotDraw(false)
        inputType = InputType.TYPE_NULL
        maxLines = 1
        isSingleLine = true
        isClickable = false
        isFocusable = false
        isCursorVisible = false
        // The default pin size limits the length too, as a pin size set later does.
        setMaxLength()
        fieldPaint.color = color(R.color.material_grey_700)
        fieldPaint.isAntiAlias = true
        fieldPaint.style = Paint.Style.FILL
        textPaint.color = color(R.color.material_grey_300)
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
    }

    private fun setMaxLength() {
        // This replaces any other input filters with this one limit.
        filters = arrayOf(InputFilter.LengthFilter(pinSize))
    }

    override fun onCheckIsTextEditor(): Boolean {
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height fits one circle's diameter plus dp(8).
        setMeasuredDimension(widthMeasureSpec, (radius * 2) + dp(8))
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Pins the cursor to the end on any selection change.
        setSelection(this.getTextString().length)
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        // Integer division into pinSize + 1 gaps. Width 600 with pinSize 5 gives 100, so the
        // circles start at 100, 200 and on up to 500, each shifted right by radius/2.
        val positionIncrement = width / (pinSize + 1)
        var last = positionIncrement.toFloat()
        for (i in 0 until pinSize) {
            val cx = (last + radius/2)
            val cy = (height/2).toFloat()
            val character = getTextString().getOrNull(i)
            // Only circles are drawn; the characters themselves are never painted.
            canvas.drawCircle(cx, cy, radius.toFloat(), if (character != null) textPaint else fieldPaint)
            last += positionIncrement
        }
    }

}
