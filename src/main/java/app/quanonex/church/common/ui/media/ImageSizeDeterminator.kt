package app.quanonex.church.common.ui.media

import kotlin.math.roundToInt

/**
 * Works out how high an image of [width] by [height] pixels is shown in a view of a given width.
 * An unknown or zero size counts as a square image.
 */
class ImageSizeDeterminator(
    private val width: Int?,
    private val height: Int?,
) {
    /**
     * Height over width, e.g. 0.5 for an image of 400 by 200.
     */
    private val ratio: Float
        get() {
            val width = width ?: 0
            val height = height ?: 0
            return if (width > 0 && height > 0) height.toFloat() / width else 1F
        }

    /**
     * An image at least twice as wide as it is high.
     */
    val isPanorama: Boolean
        get() = ratio <= 0.5F

    /**
     * The height that keeps the image's proportions, but at most 5:4 portrait, so a tall image does
     * not fill the screen.
     */
    fun proportionalHeightMax(parentWidth: Int): Int =
        (parentWidth * ratio.coerceAtMost(1.25F)).roundToInt()

    /**
     * The height that keeps the image's proportions within a gallery, between half the width for
     * wide images and the full width, i.e. square, for tall ones.
     */
    fun proportionalHeightGallery(parentWidth: Int): Int =
        (parentWidth * ratio.coerceIn(0.5F, 1F)).roundToInt()
}
