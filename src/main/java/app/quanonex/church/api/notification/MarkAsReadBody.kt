package app.quanonex.church.api.notification

import androidx.annotation.Keep

/**
 * Kept so shrinking does not rename fields that become the JSON keys of the request. Marks the
 * notifications with the given ids read, and for each type body every notification of that type in
 * that group.
 */
@Keep
data class MarkAsReadBody(
    val isFromNotificationCenter: Boolean,
    val notificationIds: List<String>,
    val notificationTypeBodies: List<MarkNotificationTypeAsReadBody>
)
