/*
 * Post reference: comment text compares creatorId with the signed-in user to choose its wording.
 */
package app.quanonex.church.notifications

import app.quanonex.church.post.PostType

data class NotificationPost(
    val id: String,
    val creatorId: String?,
    val type: PostType?
)
