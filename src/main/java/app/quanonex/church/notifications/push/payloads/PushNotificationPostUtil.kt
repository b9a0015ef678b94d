/*
 * Post helpers: an Int id from the _id hash and a display name for the creator.
 */
package app.quanonex.church.notifications.push.payloads

import android.content.Context

import app.quanonex.church.R
import app.quanonex.church.post.PostType

val PushNotificationPost.notificationId: Int
    get() = _id.hashCode()

fun PushNotificationPost.creatorName(context: Context): String {
    creator?.name?.let {
        return it
    }

    // When there is no name, USER posts show the anonymous label and other types show the group
    // default.
    return context.getString(
        if (type == PostType.USER) R.string.church_notifications_anonymous_user
        else R.string.church_notifications_group_default_user
    )
}
