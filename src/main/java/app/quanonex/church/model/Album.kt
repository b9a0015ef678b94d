/*
 * A named collection of images and videos on the device.
 */
package app.quanonex.church.model

data class Album(
    val name: String,
    val localImagesOrVideos: List<LocalImageOrVideo>
)
