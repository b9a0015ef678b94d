package app.quanonex.church.fullscreenmediagallery

import android.net.Uri
import app.quanonex.church.api.file.FileApiImpl

/**
 * Either a key or a uri may be set; both default to null.
 */
data class FullScreenMediaItem(
    val isVideo : Boolean,
    val key : String? = null,
    val uri: Uri? = null
)

/**
 * Where the file of a remote item is served; null for a local item.
 */
val FullScreenMediaItem.url
    get() = FileApiImpl.fileUrl(key)
