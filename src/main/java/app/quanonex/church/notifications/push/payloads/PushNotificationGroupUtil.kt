/*
 * Derives an Int notification id from the hash of the group's _id.
 */
package app.quanonex.church.notifications.push.payloads

val PushNotificationGroup.notificationId: Int
    get() = _id.hashCode()
