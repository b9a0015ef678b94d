package app.quanonex.church.group.detail

import app.quanonex.church.notifications.push.payloads.accessRequestPushNotificationId
import app.quanonex.church.notifications.push.payloads.accessRequestsSummaryPushNotificationId
import app.quanonex.church.repository.GroupRepository

/**
 * The ids of the access request pushes that the users sent for the group, and of their summary.
 */
fun GroupRepository.getGroupAccessRequestPushNotificationIds(groupId: String, userIds: List<String>): List<Int> =
    userIds.map { accessRequestPushNotificationId(groupId, it) } + accessRequestsSummaryPushNotificationId(groupId)
