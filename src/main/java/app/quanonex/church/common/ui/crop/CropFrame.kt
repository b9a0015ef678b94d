package app.quanonex.church.common.ui.crop

import android.graphics.RectF

import kotlin.math.min

/**
 * The square that is cropped: centred in a view of [width] by [height], [margin] pixels from the
 * nearest edges. The image view and the overlay share it, as they fill the same layout.
 */
internal fun cropFrame(width: Int, height: Int, margin: Float): RectF {
    // E.g. 1080 by 1920 with a margin of 48 gives a 984 square at 48, 468; a negative size becomes
    // zero.
    val size = (min(width, height) - 2 * margin).coerceAtLeast(0F)
    val left = (width - size) / 2
    val top = (height - size) / 2
    return RectF(left, top, left + size, top + size)
}
