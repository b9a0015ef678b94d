package app.quanonex.church.model

import android.net.Uri

/**
 * Anything that is compressed and uploaded with a post, fundraiser or event.
 */
sealed interface Media

/**
 * Uploaded and local items share this type, so lists can mix them.
 */
sealed class ImageOrVideo : Media {
    abstract val width: Int
    abstract val height: Int
}

/**
 * An uploaded image; the keys name its files on the file server.
 */
data class Image(
    val key: String,
    val thumbnailKey: String?,
    override val width: Int,
    override val height: Int,
) : ImageOrVideo()

/**
 * An uploaded video; imageKey names its preview image on the file server.
 */
data class Video(
    val key: String,
    val imageKey: String?,
    override val width: Int,
    override val height: Int,
) : ImageOrVideo()

/**
 * Local items are also ImageOrVideo, so they sit in the same lists as uploaded ones before upload.
 */
sealed class LocalImageOrVideo : ImageOrVideo() {
    abstract val bucketName: String
    abstract val name: String
    abstract val mimeType: MimeType
    abstract val uri: Uri
    abstract val dateTakenInMillis: Long
}

/**
 * An image on the device. The choose-media page also uses three of them, named TAKE_PICTURE,
 * SELECT_PICTURE and SELECT_VIDEO, as action tiles.
 */
data class LocalImage(
    override val bucketName: String,
    override val name: String,
    override val mimeType: MimeType,
    override val uri: Uri,
    override val dateTakenInMillis: Long,
    override val width: Int = 0,
    override val height: Int = 0,
) : LocalImageOrVideo() {

    /**
     * An exact name match, so a real file named like this would count as an action tile.
     */
    fun isTakePicture() = name == "TAKE_PICTURE"

    fun isSelectPicture() = name == "SELECT_PICTURE"

    fun isSelectVideo() = name == "SELECT_VIDEO"
}

/**
 * Width and height default to 0 when they are not given, as for LocalImage.
 */
data class LocalVideo(
    override val bucketName: String,
    override val name: String,
    override val mimeType: MimeType,
    override val uri: Uri,
    override val dateTakenInMillis: Long,
    override val width: Int = 0,
    override val height: Int = 0,
) : LocalImageOrVideo()

enum class MimeType {
    PNG,
    JPEG,
    GIF,
    MP4,
}
