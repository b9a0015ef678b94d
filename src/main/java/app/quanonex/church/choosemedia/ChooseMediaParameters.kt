package app.quanonex.church.choosemedia

import android.net.Uri
import app.quanonex.church.model.LocalImage
import app.quanonex.church.model.LocalImageOrVideo
import app.quanonex.church.model.LocalVideo
import app.quanonex.church.model.MimeType

/**
 * How the choose-media page is used: one picture or several images and videos, without GIFs or
 * videos, and the items already chosen. A missing value means several, with GIFs and videos, and
 * nothing chosen.
 */
data class ChooseMediaParameters(
    val canSelectMultiple: Boolean? = null,
    val excludeGIFs: Boolean? = null,
    val excludeVideos: Boolean? = null,
    val chooseMediaItems: List<ChooseMediaItem>? = null,
)

/**
 * A chosen image or video in a form that travels as JSON; isVideo tells which of the two it is.
 */
data class ChooseMediaItem(
    val isVideo: Boolean,
    val bucketName: String,
    val name: String,
    val mimeType: MimeType,
    val uri: Uri,
    val dateTakenInMillis: Long,
    val width: Int,
    val height: Int,
)

/**
 * isVideo records whether the item was a LocalVideo. Every other item comes back as a LocalImage.
 */
fun List<LocalImageOrVideo>.toChooseMediaItems() = map {
    ChooseMediaItem(
        isVideo = it is LocalVideo,
        bucketName = it.bucketName,
        name = it.name,
        mimeType = it.mimeType,
        uri = it.uri,
        dateTakenInMillis = it.dateTakenInMillis,
        width = it.width,
        height = it.height,
    )
}

/**
 * Reverses toChooseMediaItems field by field, keeping the order, so a round trip loses nothing but
 * the exact subclass beyond image or video.
 */
fun List<ChooseMediaItem>.toLocalImagesOrVideos(): List<LocalImageOrVideo> = map {
    if (it.isVideo) {
        LocalVideo(it.bucketName, it.name, it.mimeType, it.uri, it.dateTakenInMillis, it.width, it.height)
    } else {
        LocalImage(it.bucketName, it.name, it.mimeType, it.uri, it.dateTakenInMillis, it.width, it.height)
    }
}
