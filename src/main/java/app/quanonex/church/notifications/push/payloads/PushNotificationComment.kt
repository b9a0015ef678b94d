/*
 * Comment data for a push, with an Int id built from its _id and a creator name that falls back to
 * a localized anonymous label.
 */
package app.quanonex.church.notifications.push.payloads

import android.content.Context

import app.quanonex.church.R

data class PushNotificationComment(
    val _id: String,
    val creator: PushNotificationUser?,
    val message: String
) {
    /**
     * Equal _id strings always give the same Int.
     */
    fun getNotificationId(): Int {
        return _id.hashCode()
    }

    fun creatorName(context: Context): String {
        creator?.name?.let {
            return it
        }
        return context.getString(R.string.church_notifications_anonymous_user)
    }
}
