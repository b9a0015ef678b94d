package app.quanonex.church.notifications.center

/**
 * The sections of the notification center, newest first.
 */
enum class NotificationTimeSpan {
    /**
     * Entries are kept newest to oldest, matching the order of the sections.
     */
    TODAY,
    THIS_WEEK,
    THIS_MONTH,
    EARLIER
}
