package app.quanonex.church.fullscreenmediagallery

/**
 * Represents a media item for the full screen media gallery.
 */
data class MediaViewModel(
    val id: Int,
    val mediaItem: FullScreenMediaItem
)
