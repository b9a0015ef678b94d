/*
 * Each payload class passes its own NotificationType to the base constructor, so the type always
 * matches the class. Code can branch on notificationType or on the class. Payloads for denied and
 * granted access and for registration carry a ready Int notificationId. The others carry the user
 * and group data instead. The approved payload carries no data at all.
 */
package app.quanonex.church.notifications.push.payloads

import app.quanonex.church.notifications.NotificationType

/**
 * The data of a push message, by its type. It is also posted on the EventBus when a push arrives
 * while the app runs.
 */
abstract class PushNotificationPayload(open val notificationType: NotificationType)

/**
 * Only the group's name and the notification id; no group id.
 */
data class UserAccessDeniedToGroupNotificationPayload(
    val groupName: String,
    val notificationId: Int
) : PushNotificationPayload(NotificationType.USER_ACCESS_DENIED_TO_GROUP)

data class UserAccessGrantedToGroupNotificationPayload(
    val userFirstName: String,
    val userLastName: String,
    val groupName: String,
    val notificationId: Int
) : PushNotificationPayload(NotificationType.USER_ACCESS_GRANTED_TO_GROUP)

/**
 * Carries the admin who did the adding and the group, as push-message objects.
 */
data class UserAddedToGroupNotificationPayload(
    val admin: PushNotificationUser,
    val group: PushNotificationGroup
) : PushNotificationPayload(NotificationType.USER_ADDED_TO_GROUP)

/**
 * A plain class without fields, so two instances are equal only when they are the same object.
 */
class UserApprovedNotificationPayload : PushNotificationPayload(NotificationType.USER_APPROVED)

data class UserRegisteredNotificationPayload(
    val name: String,
    val notificationId: Int
) : PushNotificationPayload(NotificationType.USER_REGISTERED)

/**
 * Unlike the denied and granted payloads, this one carries the ids of both the user and the group.
 */
data class UserRequestedAccessToGroupPayload(
    val userId: String,
    val userFirstName: String,
    val userLastName: String,
    val groupName: String,
    val groupId: String
) : PushNotificationPayload(NotificationType.USER_REQUESTED_ACCESS_TO_GROUP)
