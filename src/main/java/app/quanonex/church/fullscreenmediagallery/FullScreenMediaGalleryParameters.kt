/*
 * Input for a full-screen gallery: its media, starting index and download flag.
 */
package app.quanonex.church.fullscreenmediagallery

data class FullScreenMediaGalleryParameters (
    var mediaList : List<FullScreenMediaItem>,
    var selectedMediaItemIndex : Int = 0,
    var canDownload : Boolean = true
)
