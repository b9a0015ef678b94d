package app.quanonex.church.api.notification

import androidx.annotation.Keep

import app.quanonex.church.notifications.Notification

/**
 * A null nextFrom means there are no older notifications to request.
 */
@Keep
data class NotificationsResponse(
    val notifications: List<Notification>,
    val nextFrom: String?,
)
