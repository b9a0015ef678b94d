/*
 * Draws on each onDraw the same frame as CropImageView, by calling cropFrame with the shared
 * margin. Everything outside the frame is dimmed, and a white outline is stroked around it.
 */
package app.quanonex.church.common.ui.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import app.quanonex.church.common.extension.android.dp

/**
 * Dims everything outside the crop frame and outlines the frame.
 */
class CropOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val dimPaint = Paint().apply {
        // Black at 153 of 255 alpha, about 60 percent opacity.
        color = Color.argb(153, 0, 0, 0)
        style = Paint.Style.FILL
    }

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(1F)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame = cropFrame(width, height, dp(CROP_FRAME_MARGIN_DP))
        val dimmedArea = Path().apply {
            // With even-odd filling, the frame lies inside both rectangles and is left unfilled,
            // so only the area outside it is dimmed.
            fillType = Path.FillType.EVEN_ODD
            addRect(0F, 0F, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CW)
        }
        canvas.drawPath(dimmedArea, dimPaint)
        canvas.drawRect(frame, framePaint)
    }

    internal companion object {
        const val CROP_FRAME_MARGIN_DP = 16F
    }
}
