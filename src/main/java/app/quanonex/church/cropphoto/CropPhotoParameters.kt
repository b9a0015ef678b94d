/*
 * Launch parameters for the crop screen, carrying the image to crop.
 */
package app.quanonex.church.cropphoto

data class CropPhotoParameters(
    val cropImageItem: CropImageItem
)
