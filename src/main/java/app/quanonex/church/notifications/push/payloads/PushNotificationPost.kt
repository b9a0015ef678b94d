/*
 * Post data for pushes, where the creator and the message may be absent.
 */
package app.quanonex.church.notifications.push.payloads

import app.quanonex.church.post.PostType

data class PushNotificationPost(
    val _id: String,
    val type: PostType,
    val creator: PushNotificationUser?,
    val message: String?
)
