/*
 * Describes a like push by its group and post ids, the like type and the liker.
 */
package app.quanonex.church.notifications.push.payloads

import app.quanonex.church.model.LikeType
import app.quanonex.church.notifications.NotificationType

data class LikeOnPostNotificationPayload(
    val groupId: String,
    val postId: String,
    val likeType: LikeType,
    val likeCreator: LikeCreator,
    override val notificationType: NotificationType = NotificationType.POST_LIKED,
) : PushNotificationPayload(notificationType)
