/*
 * Extension helpers that turn media models into what the UI needs: a compression format, a video
 * check, fullscreen gallery items, and file URLs built from stored keys.
 */
package app.quanonex.church.model

import android.graphics.Bitmap.CompressFormat

import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.fullscreenmediagallery.FullScreenMediaItem

val LocalImageOrVideo.compressFormat: CompressFormat
    get() = when (mimeType) {
        // Only PNG stays PNG; every other mime type is compressed as JPEG.
        MimeType.PNG -> CompressFormat.PNG
        else -> CompressFormat.JPEG
    }

fun Media.isVideo() = this is Video || this is LocalVideo

fun List<ImageOrVideo>.toFullscreenMediaItems(): List<FullScreenMediaItem> {
    return map {
        when (it) {
            is Image -> FullScreenMediaItem(isVideo = false, key = it.key)
            is LocalImage -> FullScreenMediaItem(isVideo = false, uri = it.uri)
            is Video -> FullScreenMediaItem(key = it.key, isVideo = true)
            is LocalVideo -> FullScreenMediaItem(isVideo = true, uri = it.uri)
        }
    }
}

/**
 * Progress 0 and 100 count as not downloading, so only values strictly between them do.
 */
val RemotePdf.isDownloading
    get() = downloadProgress in 1..99

fun Image?.getUrl() = FileApiImpl.fileUrl(this?.key)

fun Image?.getThumbnailUrl() = FileApiImpl.fileUrl(this?.thumbnailKey)

val Video.imageUrl
    get() = FileApiImpl.fileUrl(imageKey)
