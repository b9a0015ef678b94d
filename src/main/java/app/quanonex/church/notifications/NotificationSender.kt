package app.quanonex.church.notifications

import android.content.Context

import app.quanonex.church.R
import app.quanonex.church.model.Image

/**
 * The user whose action caused the notification. The image may be null, and then no thumbnail is
 * shown for sender-based notifications.
 */
data class NotificationSender(
    val id: String,
    val firstName: String?,
    val lastName: String?,
    val image: Image?
) {
    /**
     * The full name, or the anonymous label when the sender has no name.
     */
    fun getName(context: Context): String {
        // Blank parts are dropped, so a first name "Jo" with a blank last name gives "Jo" without
        // a trailing space. Two blank parts give the anonymous label.
        return listOfNotNull(firstName, lastName)
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .ifBlank { context.getString(R.string.church_notifications_anonymous_user) }
    }
}
