package app.quanonex.church.notifications

/**
 * The kind of a notification; value is how the backend and the push messages name it.
 */
enum class NotificationType(val value: String) {
    /**
     * Each value must match the backend's name exactly. toNotificationType compares against it, so
     * changing a value stops those messages from being recognised.
     */
    COMMENT_ON_POST("COMMENT_ON_POST"),
    POST_LIKED("POST_LIKED"),
    POST_PLACED_IN_GROUP("POST_PLACED_IN_GROUP"),
    USER_ACCESS_DENIED_TO_GROUP("USER_ACCESS_DENIED_TO_GROUP"),
    USER_ACCESS_GRANTED_TO_GROUP("USER_ACCESS_GRANTED_TO_GROUP"),
    USER_ADDED_TO_GROUP("USER_ADDED_TO_GROUP"),
    USER_APPROVED("USER_APPROVED"),
    USER_REGISTERED("USER_REGISTERED"),
    USER_REQUESTED_ACCESS_TO_GROUP("USER_REQUESTED_ACCESS_TO_GROUP")
}

/** The type that a push message's "type" names, or null for one this app does not know. */
fun String.toNotificationType(): NotificationType? = NotificationType.values().firstOrNull { it.value == this }
