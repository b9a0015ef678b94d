package app.quanonex.church.api.notification

import androidx.annotation.Keep

import app.quanonex.church.notifications.NotificationType

/**
 * Kept so shrinking does not rename fields that become the JSON keys of the request; also stored
 * as JSON in the preferences until marking it read succeeds.
 */
@Keep
data class MarkNotificationTypeAsReadBody(
    val type: NotificationType,
    val groupId: String
)
