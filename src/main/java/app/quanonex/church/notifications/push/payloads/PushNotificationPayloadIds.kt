@file:JvmName("PushNotificationPayloadIds")

package app.quanonex.church.notifications.push.payloads

import app.quanonex.church.notifications.NotificationType

/**
 * The group id joined with the type, as NotificationRepository.userAddedToGroupPushNotificationIds
 * computes it, so opening the group cancels this notification.
 */
fun UserAddedToGroupNotificationPayload.getNotificationId(): Int =
    (group._id + notificationType).hashCode()

/**
 * One notification per user and group, so a second request from the same user replaces the first.
 */
fun UserRequestedAccessToGroupPayload.getNotificationId(): Int =
    accessRequestPushNotificationId(groupId, userId)

/**
 * The summary of the access requests of one group.
 */
fun UserRequestedAccessToGroupPayload.getGroupNotificationId(): Int =
    accessRequestsSummaryPushNotificationId(groupId)

/**
 * The id of the push about the access request of the user to the group.
 */
fun accessRequestPushNotificationId(groupId: String, userId: String): Int =
    (groupId + userId).hashCode()

/**
 * The id of the summary of the access request pushes of the group.
 */
fun accessRequestsSummaryPushNotificationId(groupId: String): Int =
    (groupId + NotificationType.USER_REQUESTED_ACCESS_TO_GROUP).hashCode()
