/*
 * Header item that opens one notification time span.
 */
package app.quanonex.church.notifications.center

data class TimeSpanNotificationViewModel(
    val timeSpan: NotificationTimeSpan
) : NotificationViewModel()
