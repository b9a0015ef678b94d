/*
 * Holds the data for one notification. The helpers in NotificationUtil read only the optional
 * fields that the notification's type needs, and treat a missing required field as no text.
 */
package app.quanonex.church.notifications

import app.quanonex.church.model.LikeType
import org.joda.time.DateTime

data class Notification(
    val id: String,
    val createdAt: DateTime,
    val readAt: DateTime?,
    val type: NotificationType,
    val sender: NotificationSender?,
    val group: NotificationGroup?,
    val post: NotificationPost?,
    val commentId: String?,
    val likeType: LikeType?,
    val postIdOfFirstPostInHomeGroup: String?,
    val homeGroupId: String?,
    val numberOfOthers: Int?
)
