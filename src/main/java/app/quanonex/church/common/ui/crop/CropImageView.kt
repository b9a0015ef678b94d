/*
 * Keeps a Matrix that maps bitmap pixels to view pixels. resetTransformation builds it when a
 * bitmap or a new size arrives, and the gesture detectors change it as the user drags or pinches.
 * keepFrameCovered corrects each change so the bitmap still fills the square that cropFrame
 * computes, and crop inverts the same matrix to find the bitmap pixels under that square. The
 * frame is recomputed from the current size on each use, with the margin CropOverlay draws with.
 */
package app.quanonex.church.common.ui.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.appcompat.widget.AppCompatImageView

import app.quanonex.church.common.extension.android.dp

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Shows a bitmap that can be moved with one finger and zoomed with two, always covering the crop
 * frame, and cuts out the part inside the frame.
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    /**
     * Maps bitmap coordinates to view coordinates; assigned to imageMatrix after each change so
     * drawing follows it.
     */
    private val transformation = Matrix()

    private val frame: RectF
        get() = cropFrame(width, height, dp(CropOverlay.CROP_FRAME_MARGIN_DP))

    private val scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scales about the pinch focus, so the point between the fingers stays still.
            transformation.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepFrameCovered()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // distanceX and distanceY are the previous position minus the new one, so they are negated
        // to move the image with the finger.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            transformation.postTranslate(-distanceX, -distanceY)
            keepFrameCovered()
            return true
        }
    })

    init {
        // MATRIX makes the view draw with imageMatrix instead of fitting the bitmap itself.
        scaleType = ScaleType.MATRIX
    }

    /**
     * Shows [bitmap] zoomed to just cover the crop frame, centred on it.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        setImageBitmap(bitmap)
        // Before the first layout the width is zero and resetTransformation does nothing;
        // onSizeChanged repeats it once the size is known.
        resetTransformation()
    }

    /**
     * The part of the bitmap inside the crop frame, at the bitmap's own resolution. Without
     * [hasAlpha] the bitmap is drawn on white, for formats such as JPEG that have no transparency.
     */
    fun crop(hasAlpha: Boolean): Bitmap {
        val bitmap = bitmap ?: throw IllegalStateException("There is no image to crop.")
        val inverse = Matrix().also { transformation.invert(it) }
        val area = RectF(frame).also { inverse.mapRect(it) }
        // Example: a bitmap shown at scale 0.75 under a 300 px frame gives an area of 400 by 400
        // bitmap pixels; each side is at least 1 so createBitmap gets valid sizes.
        val cropped = Bitmap.createBitmap(area.width().roundToInt().coerceAtLeast(1), area.height().roundToInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(cropped)
        if (!hasAlpha) canvas.drawColor(Color.WHITE)
        // Shifting by the area's top-left corner puts that bitmap point at the origin of the new
        // bitmap.
        canvas.drawBitmap(bitmap, -area.left, -area.top, null)
        return cropped
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // The frame depends on the view size, so a new size discards any pan and zoom.
        resetTransformation()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true
    }

    private fun resetTransformation() {
        val bitmap = bitmap ?: return
        if (width == 0 || height == 0) return
        val frame = frame
        // Example: frame 300 by 300 and bitmap 600 by 400 give max(0.5, 0.75) = 0.75, so 450 by
        // 300, shifted so its left edge sits 75 px left of the frame; the larger factor covers the
        // frame and crops the longer side.
        val scale = max(frame.width() / bitmap.width, frame.height() / bitmap.height)
        transformation.reset()
        transformation.postScale(scale, scale)
        transformation.postTranslate(frame.centerX() - bitmap.width * scale / 2, frame.centerY() - bitmap.height * scale / 2)
        imageMatrix = transformation
    }

    /**
     * Zooms in and moves the image back where needed, so no part of the frame is left empty.
     */
    private fun keepFrameCovered() {
        val bitmap = bitmap ?: return
        val frame = frame
        var bounds = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat()).also { transformation.mapRect(it) }
        // Above 1 the bitmap is smaller than the frame in some direction; scaling about the frame
        // centre makes it just cover it, and bounds is remapped because that scale moved it.
        val minimumScale = max(frame.width() / bounds.width(), frame.height() / bounds.height())
        if (minimumScale > 1F) {
            transformation.postScale(minimumScale, minimumScale, frame.centerX(), frame.centerY())
            bounds = RectF(0F, 0F, bitmap.width.toFloat(), bitmap.height.toFloat()).also { transformation.mapRect(it) }
        }
        // After the scale above, the bitmap is at least as wide as the frame, so at most one side
        // can lie inside it and is moved back to the frame edge.
        val dx = when {
            bounds.left > frame.left -> frame.left - bounds.left
            bounds.right < frame.right -> frame.right - bounds.right
            else -> 0F
        }
        val dy = when {
            bounds.top > frame.top -> frame.top - bounds.top
            bounds.bottom < frame.bottom -> frame.bottom - bounds.bottom
            else -> 0F
        }
        transformation.postTranslate(dx, dy)
        imageMatrix = transformation
    }
}
