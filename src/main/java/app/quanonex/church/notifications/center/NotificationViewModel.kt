package app.quanonex.church.notifications.center

import app.quanonex.church.notifications.Notification

/**
 * Rows of the notification center, in display order: the app and group access requests, then per
 * time span a header and its notifications, then a loading row while older pages remain.
 */
abstract class NotificationViewModel

/**
 * Users waiting for approval to use the app.
 */
data class AppAccessRequestsNotificationViewModel(
    val numberOfAppAccessRequests: Int,
    val hasGroupAccessRequests: Boolean
) : NotificationViewModel()

/**
 * Users waiting for access to the groups the signed-in user administers.
 */
data class GroupAccessRequestsNotificationViewModel(
    val numberOfGroupAccessRequests: Int,
    val hasUnapprovedUsers: Boolean
) : NotificationViewModel()

/**
 * One notification; first and last tell where it stands within its time span.
 */
data class DefaultNotificationViewModel(
    val notification: Notification,
    val signedInUserId: String,
    val isFirstInGroup: Boolean,
    val isLastInGroup: Boolean
) : NotificationViewModel()

/**
 * Shown after the last notification while the page that starts at nextFrom is still to load.
 */
data class LoadingNotificationViewModel(
    val nextFrom: String
) : NotificationViewModel()
