/*
 * Group summary: the name goes into notification text and the image supplies thumbnails.
 */
package app.quanonex.church.notifications

import app.quanonex.church.model.Image

data class NotificationGroup(
    val id: String,
    val name: String,
    val image: Image?
)
