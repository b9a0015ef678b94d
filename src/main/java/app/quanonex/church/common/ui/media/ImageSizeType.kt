/*
 * Size variants in which an image or video button lays out media.
 */
package app.quanonex.church.common.ui.media

enum class ImageSizeType {
    FULL,
    SQUARE,
    SMALL,
    NORMAL,
}
