/*
 * Pairs the post and its group for a push announcing that a post was placed in a group.
 */
package app.quanonex.church.notifications.push.payloads

import app.quanonex.church.notifications.NotificationType

data class PostPlacedInGroupNotificationPayload(
    val post: PushNotificationPost,
    val group: PushNotificationGroup,
) : PushNotificationPayload(NotificationType.POST_PLACED_IN_GROUP)
