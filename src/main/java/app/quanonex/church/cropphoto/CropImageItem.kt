/*
 * Mirrors LocalImage field for field so that an image can travel as JSON between the crop screen
 * and its caller. The two extension functions convert each way and copy all seven fields
 * unchanged.
 */
package app.quanonex.church.cropphoto

import android.net.Uri
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.MimeType

data class CropImageItem(
    val bucketName: String,
    val name: String,
    val mimeType: MimeType,
    val uri: Uri,
    val dateTakenInMillis: Long,
    val width: Int,
    val height: Int,
)

fun LocalImage.toCropImageItem() = CropImageItem(
    bucketName = bucketName,
    name = name,
    mimeType = mimeType,
    uri = uri,
    dateTakenInMillis = dateTakenInMillis,
    width = width,
    height = height,
)

fun CropImageItem.toLocalImage() = LocalImage(bucketName, name, mimeType, uri, dateTakenInMillis, width, height)
