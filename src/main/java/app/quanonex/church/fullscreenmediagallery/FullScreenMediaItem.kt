package app.quanonex.church.fullscreenmediagallery

import android.net.Uri

/**
 * Either a key or a uri may be set; both default to null.
 */
data class FullScreenMediaItem(
    val isVideo : Boolean,
    val key : String? = null,
    val uri: Uri? = null
)
